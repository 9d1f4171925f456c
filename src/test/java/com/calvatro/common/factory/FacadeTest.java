/*
 * Integration tests that drive the cache facades end to end: MemcacheExtend,
 * CacheProxyFactoryFcade, CacheProxyWrap, the redis interceptor chain and the monitor senders. One
 * temporary folder serves the whole class. Before any test runs, the sharded redis config is
 * copied there as redis.xml, and global.config.path is pointed at the folder, so every test that
 * names file:${global.config.path}/redis.xml reads that copy. Records that are sent asynchronously
 * are read back with ProducerFactoryImpl.messages by topic, polling every 100 ms for at most 150
 * rounds, about 15 seconds. Each test uses fresh random keys so tests sharing servers and topics
 * do not see each other's data.
 */
package com.calvatro.common.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cache.redis.clients.jedis.OCacheShardedJedisPool;
import com.calvatro.architecture.caddy.conjure.ConjureException;
import com.calvatro.cache.BaseProxy;
import com.calvatro.cache.CacheProxy;
import com.calvatro.cache.CacheProxyWrap;
import com.calvatro.cache.MemcacheCacheProxy;
import com.calvatro.cache.MemcacheExtend;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.client.OredisProxyFactory;
import com.calvatro.common.oredis.client.RedisAdmin;
import com.calvatro.common.oredis.client.impl.InterceptorRedisProxy;
import com.calvatro.common.oredis.client.interceptor.RedisCoreInterceptor;
import com.calvatro.common.utils.MonitorSendUtil;
import com.calvatro.monitor.dto.BatchMessage;
import com.calvatro.monitor.dto.OcacheLog;
import com.calvatro.monitor.dto.PoolDefinedLog;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;
import com.calvatro.soa.common.util.ZkUtil;
import com.calvatro.swift.comm.model.CommModel;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs a caller reaches through the facade, as a caller uses them.
 */
public class FacadeTest {

    /**
     * A class rule, so the folder exists before globalConfigPath runs and is removed once after
     * the last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void globalConfigPath() throws Exception {
        try (InputStream redis = FacadeTest.class.getResourceAsStream("/redis-sharded.xml")) {
            Files.copy(redis, new File(folder.getRoot(), "redis.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Set only after the copy is in place, so any config resolved through
        // ${global.config.path} finds redis.xml in the temporary folder.
        System.setProperty("global.config.path", folder.getRoot().getPath());
    }

    private static String key() {
        // The random UUID suffix keeps keys distinct across tests and runs that share the same
        // servers.
        return "k" + UUID.randomUUID();
    }

    @Test
    public void memcacheAndRedisThroughMemcacheExtend() throws Exception {
        File historyFile = new File(folder.getRoot(), "ocache/ocache_load_history.properties");
        // Counting the history lines first lets the test check only the four lines this test adds,
        // whatever earlier tests appended to the same file.
        int loaded = historyFile.exists() ? Files.readAllLines(historyFile.toPath(), StandardCharsets.UTF_8).size() : 0;
        MemcacheExtend extend = MemcacheExtend.getInstance("classpath:memcache.xml");
        // getInstance is expected to return the first instance whatever path later calls pass,
        // even a file that does not exist.
        assertSame(extend, MemcacheExtend.getInstance("file:${global.config.path}/redis.xml"));
        assertSame(extend, MemcacheExtend.getInstance("file:/no/such/file.xml"));

        String k = key();
        CacheProxy memcache = extend.getCacheProxy("mc");
        assertTrue(memcache.put(k, "round trip"));
        assertEquals("round trip", memcache.get(k));
        MemcacheCacheProxy client = extend.getProxy("mc");
        // The typed proxy for mc sees the value put through the generic CacheProxy, so both reach
        // the same store.
        assertEquals("round trip", client.get(k));

        CacheProxy redis = extend.getCacheProxy("orders");
        assertEquals(CacheType.REDIS, redis.getCacheType());
        // The orders pool is configured and typed REDIS, but any call through this proxy is
        // expected to throw ConjureException from the licence check.
        try {
            redis.put(k, "refused");
            fail("the licence check let a call through");
        } catch (ConjureException expected) {
        }
        // An unknown pool name gets a MASK-typed proxy rather than null, from both getCacheProxy
        // and getProxy.
        assertEquals(CacheType.MASK, extend.getCacheProxy("unknown").getCacheType());
        assertEquals(CacheType.MASK, ((BaseProxy) extend.getProxy("unknown")).getCacheType());

        List<String> history = Files.readAllLines(historyFile.toPath(), StandardCharsets.UTF_8);
        assertEquals(loaded + 4, history.size());
        // The fourth line this test adds records the path text as written, with the placeholder
        // unresolved and two leading tabs.
        assertEquals("\t\tfile path:file:${global.config.path}/redis.xml", history.get(loaded + 3));
    }

    @Test
    public void factoryFacadeRoutesByFileType() throws Exception {
        // configure returns the pool names found in the file. The facade is expected to hand out a
        // RedisCacheProxy for the redis file and a memcache-typed proxy for memcache.xml.
        CacheProxyFactoryFcade redis = new CacheProxyFactoryFcade("file:${global.config.path}/redis.xml");
        assertTrue(redis.configure("file:${global.config.path}/redis.xml").contains("orders"));
        assertTrue(redis.getClient("orders") instanceof RedisCacheProxy);
        CacheProxyFactoryFcade memcache = new CacheProxyFactoryFcade("classpath:memcache.xml");
        assertEquals(Collections.singletonList("mc"), memcache.configure("classpath:memcache.xml"));
        assertEquals(CacheType.MEMCACHE, memcache.getClient("mc").getCacheType());
    }

    @Test
    public void wrapForwardsRandomisedExpiriesAndDump() throws Exception {
        // Must run before the orders proxy below is built, so the pool is configured when the
        // proxy looks it up.
        OredisProxyFactory.configure("classpath:redis-sharded.xml");
        RedisCacheProxy redis = new InterceptorRedisProxy("orders", new RedisCoreInterceptor());
        CacheProxyWrap wrap = new CacheProxyWrap(redis);
        String put = key(), added = key();
        // With the last flag true, the 1000-second expiry is randomised. The check accepts any ttl
        // from 699 to 1300 seconds.
        assertTrue(wrap.putWithSecond(put, "p", 1000L, true));
        long ttl = redis.ttl(put);
        assertTrue("ttl " + ttl, ttl >= 699 && ttl <= 1300);
        assertTrue(wrap.addBySecond(added, "a", 1000, true));
        // addBySecond refuses a key that already exists, so the first value "a" stays.
        assertFalse(wrap.addBySecond(added, "again", 1000, true));
        assertEquals("a", redis.get(added));
        assertNotNull(wrap.dump(put));
        // dump gives null for a key that was never stored.
        assertNull(wrap.dump(key()));
    }

    @Test
    public void failedRedisCallSendsErrorRecord() throws Exception {
        File stopped = new File(folder.getRoot(), "stopped.xml");
        Files.write(stopped.toPath(), Collections.singletonList(
                "<ocache type=\"redis\"><pool name=\"stopped\" servers=\"127.0.0.1:26399\"/></ocache>"), StandardCharsets.UTF_8);
        OredisProxyFactory.configure("file:" + stopped);
        String k = key();
        // Failing calls answer false and null rather than throwing.
        assertFalse(new InterceptorRedisProxy("stopped", new RedisCoreInterceptor()).put(k, "v"));
        assertNull(new InterceptorRedisProxy("stopped", new RedisCoreInterceptor()).multi(k));
        // After the failed calls, no connection of the pool may be left active.
        assertEquals(0, ((OCacheShardedJedisPool) RedisAdmin.getClient("stopped")).getNumActive());
        Map<String, Object> record = null;
        // Polls up to 150 times at 100 ms for a monitor record whose key field contains the test
        // key.
        for (int i = 0; i < 150 && record == null; i++) {
            Thread.sleep(100);
            for (Object batch : ProducerFactoryImpl.messages("assert_monitor")) {
                for (Object message : (List<?>) batch) {
                    Map<String, Object> main = ((CommModel) message).getBody().getMain();
                    if (main.get("key").toString().contains(k)) {
                        record = main;
                    }
                }
            }
        }
        assertNotNull("no error record", record);
        assertEquals("stopped", record.get("poolName"));
        assertEquals("REDIS", record.get("cacheType"));
    }

    @Test
    public void poolDefinedLogsAreSentByDaemonThreads() throws Exception {
        // Sends exactly BATCH_SIZE records, enough to fill one batch.
        for (int i = 0; i < BatchMessage.BATCH_SIZE; i++) {
            MonitorSendUtil.asyncSendPoolDefinedLog(new PoolDefinedLog());
        }
        for (int i = 0; i < 150 && ProducerFactoryImpl.messages("pooldefinedlogqueue").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(ProducerFactoryImpl.messages("pooldefinedlogqueue").isEmpty());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Every thread whose name starts with MonitorJmsSendUtil must be a daemon, so the
            // senders cannot keep the JVM running at exit.
            assertTrue(thread.getName(), !thread.getName().startsWith("MonitorJmsSendUtil") || thread.isDaemon());
        }
    }

    @Test
    public void blacklistedPoolSendsNoOperationLogs() throws Exception {
        MemcacheCacheProxy client = MemcacheExtend.getInstance("classpath:memcache.xml").getProxy("mc");
        String silent = key(), logged = key();
        // The switch node is created, with its parents, only if it is absent.
        if (!ZkUtil.getRootZkClient().exists("/Trace/monitor/switch")) {
            ZkUtil.getRootZkClient().createPersistent("/Trace/monitor/switch", true);
        }
        // While the written set holds default_mc, operations on mc are expected to send no log.
        ZkUtil.getRootZkClient().writeData("/Trace/monitor/switch", Collections.singleton("default_mc"));
        client.put(silent, "v");
        // Emptying the set turns logging back on before the second put.
        ZkUtil.getRootZkClient().writeData("/Trace/monitor/switch", Collections.emptySet());
        client.put(logged, "v");
        boolean seen = false;
        for (int i = 0; i < 150 && !seen; i++) {
            Thread.sleep(100);
            seen = logged(logged);
        }
        assertTrue(seen);
        // Checked only after the logged key has appeared, so a record for the silenced key, had
        // one been sent, would very likely have arrived by then.
        assertFalse(logged(silent));
    }

    /**
     * Scans every batch sent to ocache_log for a record whose key equals this key exactly.
     */
    private static boolean logged(String key) {
        for (Object batch : ProducerFactoryImpl.messages("ocache_log")) {
            for (Object record : (List<?>) batch) {
                if (key.equals(((OcacheLog) record).getKey())) {
                    return true;
                }
            }
        }
        return false;
    }
}
