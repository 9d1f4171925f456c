/*
 * Writes small XML configs into a temporary folder and checks which CacheType getCacheType reads
 * from the root element's type attribute. The cases cover file: paths, classpath: resources, a
 * path wrapped in whitespace, a path using the ${global.config.path} placeholder and a type that
 * matches nothing. A blank path must fail with a RuntimeException that wraps a
 * FileNotFoundException.
 */
package com.calvatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calvatro.common.ocache.constant.CacheType;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Choosing the backend from a config file's root type.
 */
public class CacheConfigUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the type attribute varies between files, since every file gets the same single pool.
     * Each file goes into the folder root, which is also where the placeholder test looks.
     */
    private File write(String name, String type) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), ("<ocache type=\"" + type + "\"><pool name=\"p\" servers=\"127.0.0.1:1\"/></ocache>")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void typeFromFileClasspathAndGlobalConfigPath() throws Exception {
        // Prefixing a File gives "file:" plus its path. The lower-case value redis_cluster maps to
        // REDIS_CLUSTER.
        assertEquals(CacheType.REDIS_CLUSTER, CacheConfigUtil.getCacheType("file:" + write("c.xml", "redis_cluster")));
        assertEquals(CacheType.MEMCACHE, CacheConfigUtil.getCacheType("classpath:memcache.xml"));
        // The leading space and trailing newline are tolerated, so the path is trimmed before its
        // scheme is read.
        assertEquals(CacheType.REDIS_SINGLE, CacheConfigUtil.getCacheType(" classpath:redis-single.xml\n"));

        write("g.xml", "memcache");
        // The property is set only after g.xml exists, and the placeholder in the next path is
        // expanded from it.
        System.setProperty("global.config.path", folder.getRoot().getPath());
        try {
            assertEquals(CacheType.MEMCACHE, CacheConfigUtil.getCacheType("file:${global.config.path}/g.xml"));
            // an unknown type with no OCC type falls back to REDIS
            assertEquals(CacheType.REDIS, CacheConfigUtil.getCacheType("file:" + write("u.xml", "redis.sharding")));
        } finally {
            // Clearing the property in finally keeps the folder path from reaching later tests,
            // even when an assertion fails.
            System.clearProperty("global.config.path");
        }
    }

    @Test
    public void blankPathIsRefused() {
        try {
            CacheConfigUtil.getCacheType("  \n");
            fail("a blank path was accepted");
        } catch (RuntimeException e) {
            // The cause's class is compared for equality, so a subclass of FileNotFoundException
            // would fail the test, and a missing cause would throw.
            assertEquals(FileNotFoundException.class, e.getCause().getClass());
        }
    }
}
