package com.calvatro.common.ocache.memcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvatro.cache.MemcacheCacheProxy;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.ocache.memcache.interceptor.CoreInterceptor;
import com.calvatro.monitor.dto.OcacheLog;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The memcache jobs against the memcached that .ci/servers starts, through the client getClient hands
 * out.
 */
public class MemcachePoolsTest {

    /**
     * Shared by all tests and set once in configure.
     */
    private static MemcacheCacheProxy client;

    @BeforeClass
    public static void configure() throws Exception {
        assertEquals(Collections.singletonList("mc"), OmemcacheProxyFactory.configure("classpath:memcache.xml"));
        client = OmemcacheProxyFactory.getClient("mc");
    }

    private static String key() {
        return "k" + UUID.randomUUID();
    }

    /** The expiry memcached holds for a stored key, in seconds from now. */
    private static long secondsToLive(String storedKey) throws Exception {
        // Speaks the memcached text protocol on a raw socket so the test reads the expiry the
        // server actually holds.
        try (Socket socket = new Socket("127.0.0.1", 21211)) {
            OutputStream out = socket.getOutputStream();
            out.write("lru_crawler metadump all\r\n".getBytes(StandardCharsets.US_ASCII));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            // Reads until END or end of stream. The trailing space in the match keeps a key that
            // merely starts with the same text from counting.
            for (String line; (line = in.readLine()) != null && !line.equals("END"); ) {
                if (line.startsWith("key=" + storedKey + " ")) {
                    // The regex keeps only the number after exp=. That number is treated as
                    // absolute Unix seconds, so subtracting the current time gives the seconds
                    // left; for example, exp 1000120 read at second 1000000 gives 120.
                    long exp = Long.parseLong(line.replaceAll(".* exp=(-?\\d+) .*", "$1"));
                    return exp - System.currentTimeMillis() / 1000;
                }
            }
        }
        // Reached when the dump ends without the key, which fails the test.
        throw new AssertionError("no key " + storedKey);
    }

    @Test
    public void keyValueWithExpiries() throws Exception {
        String a = key(), b = key();
        assertTrue(client.put(a, "va"));
        assertEquals("va", client.get(a));
        assertFalse(client.add(a, "other"));
        assertTrue(client.add(b, 42));
        Map<String, Object> both = client.getMulti(new String[] {a, b});
        // getMulti keys its map by the stored key, which carries the default_ prefix, not by the
        // key passed in.
        assertEquals("va", both.get("default_" + a));
        assertEquals(42, both.get("default_" + b));
        client.putString(a, "text");
        assertEquals("text", client.getString(a));
        assertTrue(client.remove(a));
        assertNull(client.get(a));

        String minutes = key(), seconds = key(), date = key();
        // Here the third argument of put counts minutes: 2 gives 120 seconds. The check allows two
        // seconds lost to rounding and delay.
        assertTrue(client.put(minutes, "m", 2));
        long ttl = secondsToLive("default_" + minutes);
        assertTrue("ttl " + ttl, ttl >= 118 && ttl <= 120);
        // Three one-second lifetimes are set three ways: in seconds, as an absolute date one
        // second ahead, and through addBySecond.
        assertTrue(client.putWithSecond(seconds, "s", 1L));
        assertTrue(client.put(date, "d", new Date(System.currentTimeMillis() + 1000)));
        assertTrue(client.addBySecond(b + "x", "x", 1));
        assertEquals("s", client.get(seconds));
        // Waiting 2.1 s passes each one-second expiry with some margin, while the two-minute key
        // stays.
        Thread.sleep(2100);
        assertNull(client.get(seconds));
        assertNull(client.get(date));
        assertNull(client.get(b + "x"));
        assertEquals("m", client.get(minutes));
    }

    @Test
    public void companyScopedOperations() {
        String k = key();
        // Keys scoped to companies 7 and 8 live apart from each other and from the unscoped key k.
        assertTrue(client.putByCompanyId("7", k, "seven"));
        assertEquals("seven", client.getByCompanyId("7", k));
        assertNull(client.getByCompanyId("8", k));
        assertNull(client.get(k));
        assertFalse(client.addByCompanyId("7", k, "again"));
        assertTrue(client.addByCompanyId("8", k, "eight"));
        assertTrue(client.replaceByCompanyId("7", k, "seven'"));
        assertEquals("seven'", client.getStringByCompanyId("7", k));
        assertTrue(client.removeByCompanyId("7", k));
        assertNull(client.getByCompanyId("7", k));
        // Replace fails once the company's key has been removed.
        assertFalse(client.replaceByCompanyId("7", k, "gone"));
        assertEquals("eight", client.getByCompanyId("8", k));

        CoreInterceptor core = new CoreInterceptor();
        // The multi-get map is keyed by company id, an underscore and the key, so here it is "8_"
        // followed by k.
        assertEquals("eight", core.handleGetMultiCompanyId("8", "mc", new String[] {k}).get("8_" + k));
        assertTrue(core.storeCounterCompanyId("7", "mc", k + "n", 5));
        assertTrue(core.storeCounterCompanyId("8", "mc", k + "n", 1));
        // Counters for companies 7 and 8 under one key stay separate: company 7 goes from 5 plus 1
        // to 6, while company 8 keeps 1.
        assertEquals(6, core.incrCompanyId("7", "mc", k + "n", 1));
        assertEquals(6, core.getCounterCompanyId("7", "mc", k + "n"));
        assertEquals(1, core.getCounterCompanyId("8", "mc", k + "n"));
        assertTrue(core.storeCounter("mc", k + "d", 10));
        // The unscoped counter starts at 10, and a decrement of 1 leaves 9.
        assertEquals(9, core.decr("mc", k + "d", 1));
        assertEquals(9, core.getCounter("mc", k + "d"));
    }

    @Test
    public void versionedGetAndRemove() {
        String k = key();
        assertTrue(client.put(k + "_v1", "first"));
        // A versioned read appends an underscore and the version to the key, so get(k, "v1") finds
        // what was stored as k_v1.
        assertEquals("first", client.get(k, "v1"));
        assertNull(client.get(k, "v2"));
        assertTrue(client.remove(k, "v1"));
        assertNull(client.get(k + "_v1"));
    }

    @Test
    public void compareAndSet() {
        String k = key();
        assertTrue(client.put(k, "one"));
        CacheValue read = client.casGetWithVersion(k);
        assertEquals("one", read.getValue());
        // The first put with the version just read succeeds. A second put with that same version
        // is refused because the first put changed it.
        assertTrue(client.casPutWithVersion(k, new CacheValue("two", read.getVersion())));
        assertFalse(client.casPutWithVersion(k, new CacheValue("stale", read.getVersion())));
        assertEquals("two", client.casGet(k));
        // casPut without a version overwrites an existing key, and on the next key it also creates
        // one that did not exist.
        assertTrue(client.casPut(k, "three"));
        assertEquals("three", client.get(k));
        String fresh = key();
        assertTrue(client.casPut(fresh, "first"));
        assertEquals("first", client.casGet(fresh));
    }

    @Test
    public void operationLogsReachTheTopicUnlessSwitchedOff() throws Exception {
        String silent = key(), logged = key();
        // log.switch set to off silences the put only while the property is set, so it is cleared
        // before the second put.
        System.setProperty("log.switch", "off");
        client.put(silent, "v");
        System.clearProperty("log.switch");
        client.put(logged, "v");
        OcacheLog log = null;
        for (int i = 0; i < 150 && log == null; i++) {
            Thread.sleep(100);
            log = find(logged);
        }
        assertNotNull("no log record for " + logged, log);
        assertEquals("mc", log.getPoolName());
        assertEquals("PUT", log.getOperateName());
        // The successful put is expected to be recorded with status 1.
        assertEquals(1, log.getStatus());
        assertNull(find(silent));
    }

    @SuppressWarnings("unchecked")
    private static OcacheLog find(String key) {
        // Anything in a batch that is not an OcacheLog is skipped.
        for (Object batch : ProducerFactoryImpl.messages("ocache_log")) {
            for (Object record : (List<Object>) batch) {
                if (record instanceof OcacheLog && key.equals(((OcacheLog) record).getKey())) {
                    return (OcacheLog) record;
                }
            }
        }
        return null;
    }
}
