/*
 * Builds a config centre in a temporary folder, made of an ocache/cluster.properties file and an
 * XML config with no type, and points global.config.path at it for the whole class. The first test
 * checks that each pool takes its type, servers and password from the properties when its XML
 * leaves them out, and keeps its own values otherwise. The second checks that the compression
 * threshold from the same file makes a small payload come back gzipped. Both depend on occ()
 * having run first.
 */
package com.calvatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.client.OredisProxyFactory;
import com.calvatro.common.oredis.client.RedisAdmin;
import com.calvatro.common.oredis.client.impl.InterceptorRedisProxy;
import com.calvatro.common.oredis.client.interceptor.RedisCoreInterceptor;
import com.calvatro.common.oredis.io.RCodeHandler;

import java.io.File;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings from the config centre (ocache/cluster.properties under global.config.path).
 */
public class OccSettingsTest {

    /**
     * As a class rule, the folder exists before occ() runs and lasts until every test in the class
     * has finished.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void occ() throws Exception {
        File dir = folder.newFolder("ocache");
        // These keys give a global type and password, a type and servers for the pool named
        // fromocc, and a compression threshold of 64 bytes.
        Files.write(new File(dir, "cluster.properties").toPath(), Arrays.asList(
                "ocache.type=redis_single",
                "ocache.fromocc.type=redis",
                "ocache.fromocc.redis.sharding.servers=127.0.0.1:26379",
                "ocache.password=global-secret",
                "ocache.compressThreshold=64"), StandardCharsets.UTF_8);
        // The root has no type attribute. The pool fromocc lists no servers or password, while
        // plain sets both itself.
        Files.write(new File(folder.getRoot(), "untyped.xml").toPath(), Collections.singletonList(
                "<ocache><pool name=\"fromocc\" defaultExpiryMinutes=\"5\"/><pool name=\"plain\" servers=\"127.0.0.1:26381\" password=\"own\"/></ocache>"),
                StandardCharsets.UTF_8);
        System.setProperty("global.config.path", folder.getRoot().getPath());
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("global.config.path");
    }

    @Test
    public void typesServersAndPasswordsFallBackToOcc() throws Exception {
        String path = "file:${global.config.path}/untyped.xml";
        // With no type in the XML, the global ocache.type value redis_single applies.
        assertEquals(CacheType.REDIS_SINGLE, CacheConfigUtil.getCacheType(path));
        // configure returns the pool names in the order the XML lists them.
        assertEquals(Arrays.asList("fromocc", "plain"), OredisProxyFactory.configure(path));

        RedisCacheProxy fromOcc = new InterceptorRedisProxy("fromocc", new RedisCoreInterceptor());
        // The pool's own key ocache.fromocc.type overrides the global redis_single.
        assertEquals(CacheType.REDIS, fromOcc.getCacheType());
        // The servers come from the key ocache.fromocc.redis.sharding.servers, because the pool
        // has no servers attribute.
        assertEquals("[127.0.0.1:26379]", Arrays.toString(fromOcc.getCacheServerAddress()));
        // The pool sets no password, so the global ocache.password applies.
        assertEquals("global-secret", RedisAdmin.getPoolConfig("fromocc").getPassword());
        assertEquals(CacheType.REDIS_SINGLE, RedisAdmin.getPoolConfig("plain").getType());
        // A pool's own password takes precedence over the global one.
        assertEquals("own", RedisAdmin.getPoolConfig("plain").getPassword());
        // A null argument gives null rather than an exception.
        assertNull(CacheConfigUtil.getPasswordFromOcc(null));
    }

    public static class Payload implements Serializable {
        /**
         * The string alone is 77 characters, which is already above the threshold of 64 set by
         * ocache.compressThreshold.
         */
        String text = "a payload that Hessian writes in more than sixty-four bytes, so it is gzipped";
    }

    @Test
    public void compressThresholdFromOcc() throws Exception {
        byte[] encoded = RCodeHandler.encode(new Payload());
        // 8 with the 2 bit is the header RCodeHandlerTest expects for its gzipped 500-line order.
        // Here it appears for a far smaller payload, because of the lower threshold.
        assertEquals(8 | 2, ByteBuffer.wrap(encoded).getInt());
        assertEquals(new Payload().text, ((Payload) RCodeHandler.decode(encoded)).text);
    }
}
