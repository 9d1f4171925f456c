/*
 * Integration tests of the redis client across sharded, single and cluster pools, each configured
 * once from its own file before any test. Each test builds a fresh InterceptorRedisProxy over the
 * core interceptor for a pool name. Those calls go through the interceptor chain to the client
 * RedisAdmin holds for that pool, while a client taken from OredisProxyFactory.getClient is
 * refused by the licence check. Expiries are checked through the client's own ttl, with windows
 * that allow for a second passing. The company id set through SystemContext is cleared after every
 * test so it cannot leak into the next one.
 */
package com.calvatro.common.oredis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.caddy.conjure.ConjureException;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.oredis.client.OredisProxyFactory;
import com.calvatro.common.oredis.client.RedisAdmin;
import com.calvatro.common.oredis.client.impl.InterceptorRedisProxy;
import com.calvatro.common.oredis.client.interceptor.RedisCoreInterceptor;
import com.calvatro.common.oredis.client.interceptor.RedisEmptyInterceptor;
import com.calvatro.common.oredis.transaction.SpecificBucketTransaction;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * The redis jobs against the servers that .ci/servers starts, behind the licence check.
 */
public class RedisPoolsTest {

    /**
     * Thirty days in seconds, 2,592,000. The tests expect any longer expiry to be capped at this
     * value.
     */
    private static final long THIRTY_DAYS = 30 * 24 * 3600L;

    @BeforeClass
    public static void configure() throws Exception {
        // Each configure call returns the pool names found in its file, in the order asserted.
        assertEquals(Arrays.asList("orders", "versioned"), OredisProxyFactory.configure("classpath:redis-sharded.xml"));
        assertEquals(Collections.singletonList("single"), OredisProxyFactory.configure("classpath:redis-single.xml"));
        assertEquals(Arrays.asList("clustered", "localcached"), OredisProxyFactory.configure("classpath:redis-cluster.xml"));
    }

    @After
    public void noCompany() {
        // Runs after every test, so a test that sets a company cannot make later tests read or
        // write scoped keys.
        SystemContext.setCompanyId(null);
    }

    private static RedisCacheProxy client(String pool) {
        return new InterceptorRedisProxy(pool, new RedisCoreInterceptor());
    }

    private static String key() {
        return "k" + UUID.randomUUID();
    }

    /**
     * Fails unless the ttl lies in [min, max] inclusive, and returns it.
     */
    private static long ttlBetween(RedisCacheProxy client, String key, long min, long max) {
        long ttl = client.ttl(key);
        assertTrue("ttl " + ttl + " not in [" + min + ", " + max + "]", ttl >= min && ttl <= max);
        return ttl;
    }

    @Test
    public void keyValueWithExpiries() {
        RedisCacheProxy client = client("orders");
        String a = key(), b = key();
        assertTrue(client.put(a, "va"));
        // A plain put uses the pool's default expiry, expected to be 30 minutes for orders, hence
        // 1740 to 1800 seconds.
        ttlBetween(client, a, 29 * 60, 30 * 60);
        assertEquals("va", client.get(a));
        assertFalse(client.add(a, "other"));
        assertTrue(client.add(b, 42));
        assertEquals(42, client.get(b));
        Map<String, Object> both = client.getMulti(new String[] {a, b});
        assertEquals("va", both.get(a));
        assertEquals(42, both.get(b));
        assertTrue(client.remove(a));
        assertNull(client.get(a));

        String minutes = key(), seconds = key(), month = key(), date = key();
        // Here the third argument of put counts minutes: 2 gives 120 seconds, accepted from 119 to
        // allow one second to pass.
        assertTrue(client.put(minutes, "m", 2));
        ttlBetween(client, minutes, 119, 120);
        assertTrue(client.putWithSecond(seconds, "s", 90L));
        ttlBetween(client, seconds, 89, 90);
        assertTrue(client.putWithSecond(month, "30 days", THIRTY_DAYS));
        ttlBetween(client, month, THIRTY_DAYS - 1, THIRTY_DAYS);
        assertTrue(client.put(date, "d", new Date(System.currentTimeMillis() + 600_000)));
        ttlBetween(client, date, 598, 600);
        // A date a hundred years ahead is expected to be capped at thirty days rather than stored
        // as given.
        assertTrue(client.put(date, "d", new Date(System.currentTimeMillis() + 100 * 365 * 86400_000L)));
        ttlBetween(client, date, THIRTY_DAYS - 1, THIRTY_DAYS);
        // EXPIRE returns 1 when the key exists and its timeout was set.
        assertEquals(Long.valueOf(1), client.expire(seconds, (int) THIRTY_DAYS));
        assertEquals("s", client.get(seconds));
    }

    @Test
    public void companyScopedAndVersionedKeys() {
        RedisCacheProxy client = client("orders");
        String k = key();
        assertTrue(client.putByCompanyId("7", k, "for seven"));
        assertEquals("for seven", client.getByCompanyId("7", k));
        // The key for company 7 is hidden from company 8 and from an unscoped get.
        assertNull(client.getByCompanyId("8", k));
        assertNull(client.get(k));

        // A company id in SystemContext scopes plain put and get as well. Clearing it makes the
        // key invisible again.
        SystemContext.setCompanyId(9L);
        assertTrue(client.put(k, "in context"));
        assertEquals("in context", client.get(k));
        SystemContext.setCompanyId(null);
        assertNull(client.get(k));

        RedisCacheProxy versioned = client("versioned");
        assertTrue(versioned.put(k, "version two"));
        assertEquals("version two", versioned.get(k));
        // The versioned pool writes under version v2, so orders reads the same entry with get(k,
        // "v2") but not with v3.
        assertEquals("version two", client.get(k, "v2"));
        assertNull(client.get(k, "v3"));
    }

    @Test
    public void counters() {
        RedisCacheProxy client = client("orders");
        String k = key();
        // A missing counter reads as null, not zero.
        assertNull(client.getCounter(k));
        assertTrue(client.storeCounter(k, 5));
        assertEquals(Long.valueOf(5), client.getCounter(k));
        // Starting from 5: incr gives 6, plus 10 gives 16, decr gives 15, and minus 3 gives 12.
        assertEquals(Long.valueOf(6), client.incr(k));
        assertEquals(Long.valueOf(16), client.incr(k, 10));
        assertEquals(Long.valueOf(15), client.decr(k));
        assertEquals(Long.valueOf(12), client.decr(k, 3));
        assertEquals(Long.valueOf(12), client.getCounter(k));
    }

    @Test
    public void keyOperations() {
        RedisCacheProxy client = client("orders");
        String prefix = key();
        String k = prefix + "a";
        assertFalse(client.exists(k));
        assertTrue(client.put(k, "v"));
        assertTrue(client.exists(k));
        assertEquals("string", client.type(k));
        assertEquals(Long.valueOf(1), client.expire(k, 100));
        ttlBetween(client, k, 99, 100);
        assertEquals(Long.valueOf(1), client.persist(k));
        // After persist, ttl reports -1, meaning the key exists with no expiry.
        assertEquals(Long.valueOf(-1), client.ttl(k));
        assertTrue(client.put(prefix + "b", "w"));
        // keys matches and returns the caller's key names, with no pool prefix.
        assertEquals(new HashSet<>(Arrays.asList(prefix + "a", prefix + "b")), client.keys(prefix + "*"));
        assertNotNull(client.dump(k));
        assertTrue(client.remove(k));
        // A removed key has type none.
        assertEquals("none", client.type(k));
    }

    @Test
    public void lists() {
        RedisCacheProxy client = client("orders");
        String k = key();
        // LPUSHX on a missing key pushes nothing and returns 0, so the list still starts empty.
        assertEquals(Long.valueOf(0), client.lPushX(k, "x"));
        assertEquals(Long.valueOf(2), client.rPush(k, "b", "c"));
        assertEquals(Long.valueOf(3), client.lPush(k, "a"));
        assertEquals(Long.valueOf(3), client.lLen(k));
        // rPush b, c and then lPush a give a, b, c. lSet makes the middle element B, the pops take
        // a and c, and bLPop with a one-second timeout gets the remaining B.
        assertEquals(Arrays.asList("a", "b", "c"), client.lRange(k, 0, -1));
        assertEquals("b", client.lIndex(k, 1));
        assertTrue(client.lSet(k, 1, "B"));
        assertEquals("a", client.lPop(k));
        assertEquals("c", client.rPop(k));
        assertEquals("B", client.bLPop(1, k));
    }

    @Test
    public void hashes() {
        RedisCacheProxy client = client("orders");
        String k = key();
        assertEquals(Long.valueOf(1), client.hSet(k, "f1", "v1"));
        Map<Object, Object> more = new HashMap<>();
        more.put("f2", 2);
        assertTrue(client.hMSet(k, more));
        assertTrue(client.hExists(k, "f2"));
        assertEquals("v1", client.hGet(k, "f1"));
        assertEquals(Long.valueOf(2), client.hLen(k));
        // Values keep their type, so the int 2 comes back as an Integer, not a string.
        assertEquals(Arrays.asList("v1", 2), client.hMGet(k, "f1", "f2"));
        Map<Object, Object> all = client.hGetAll(k);
        assertEquals(2, all.get("f2"));
        assertEquals(Long.valueOf(1), client.hDel(k, "f1"));
        assertEquals(Collections.singleton("f2"), client.hKeys(k));
    }

    @Test
    public void sets() {
        RedisCacheProxy client = client("orders");
        String k = key();
        assertEquals(Long.valueOf(3), client.sAdd(k, "a", "b", "c"));
        assertEquals(Long.valueOf(3), client.sCard(k));
        assertTrue(client.sIsMember(k, "b"));
        assertEquals(new HashSet<Object>(Arrays.asList("a", "b", "c")), client.sMembers(k));
        assertEquals(Long.valueOf(1), client.sRem(k, "a"));
        // Asking for 5 random members of a two-member set returns both and no more.
        assertEquals(2, client.sRandMembers(k, 5).size());
        assertTrue(Arrays.asList("b", "c").contains(client.sPop(k)));
    }

    @Test
    public void sortedSets() {
        RedisCacheProxy client = client("orders");
        String k = key();
        assertEquals(Long.valueOf(1), client.zADD(k, 2, "two"));
        assertEquals(Long.valueOf(1), client.zADD(k, 1, "one"));
        assertEquals(Long.valueOf(1), client.zADD(k, 3, "three"));
        assertEquals(Long.valueOf(3), client.zCARD(k));
        // With scores 1, 2 and 3, only 2 and 3 lie in [1.5, 3].
        assertEquals(Long.valueOf(2), client.zCOUNT(k, 1.5, 3));
        assertEquals(Arrays.asList("one", "two", "three"), client.zRANGE(k, 0, -1));
        assertEquals(Arrays.asList("two", "three"), client.zRANGEByScore(k, 2, 3));
        // zRANGEAndScore maps score to member, so 2.0 finds "two".
        assertEquals("two", client.zRANGEAndScore(k, 0, -1).get(2.0));
        assertEquals(Long.valueOf(1), client.zRANK(k, "two"));
        // The score of "three" is 3, plus 2 gives 5.
        assertEquals(Double.valueOf(5), client.zIncrby(k, 2.0, "three"));
        assertEquals(Double.valueOf(5), client.zScore(k, "three"));
        assertEquals(Long.valueOf(1), client.zREM(k, "one"));
    }

    /**
     * Queues one transaction opened with multi(k) on the given pool. Every key it touches is k or
     * k with a suffix.
     */
    private static void transaction(String pool) {
        RedisCacheProxy client = client(pool);
        String k = key();
        TransactionOperatorWrap tx = client.multi(k);
        assertNotNull(tx);
        assertTrue(tx.put(k, "queued"));
        tx.incr(k + "n", 3);
        tx.get(k);
        tx.type(k);
        assertTrue(tx.storeCounter(k + "c", 4));
        tx.getCounter(k + "c");
        tx.getMulti(new String[] {k});
        tx.remove(k);
        List<Object> results = tx.exec();
        // exec returns one result per queued call, in order: OK for put, 3 for incr, "queued" for
        // get, "string" for type, OK for storeCounter, the counter as the string "4", "queued" for
        // getMulti and 1 for remove. The get still sees "queued" because remove runs after it
        // inside the transaction.
        assertEquals(Arrays.asList("OK", 3L, "queued", "string", "OK", "4", "queued", 1L), results);
        assertNull(client.get(k));

        TransactionOperatorWrap dropped = client.multi(k);
        dropped.put(k, "dropped");
        // discard answers OK and none of the queued writes take effect.
        assertEquals("OK", dropped.discard());
        assertNull(client.get(k));
    }

    @Test
    public void transactionOnShardedPool() {
        transaction("orders");
    }

    @Test
    public void transactionOnClusterPool() {
        transaction("clustered");
    }

    @Test
    public void transactionDecodesSortedSetsAndHashes() throws Exception {
        RedisCacheProxy client = client("single");
        String k = key();
        assertEquals(Long.valueOf(1), client.zADD(k + "z", 1, "one"));
        assertEquals(Long.valueOf(1), client.hSet(k + "h", "f", "v"));
        try (com.cache.redis.clients.jedis.Jedis jedis = new com.cache.redis.clients.jedis.Jedis("127.0.0.1", 26381)) {
            // MULTI is sent by hand and its reply read with getOne before the transaction object
            // is built on the same connection.
            jedis.getClient().multi();
            jedis.getClient().getOne();
            SpecificBucketTransaction tx = new SpecificBucketTransaction(jedis.getClient());
            // The raw key spells out how the single pool stores a key: the pool name, default_,
            // the key and _0.
            tx.zrange(("single_default_" + k + "z_0").getBytes(), 0, -1);
            tx.hgetAll(("single_default_" + k + "h_0").getBytes());
            // exec is expected to decode the range into a set of strings and the hash into a map.
            assertEquals(Arrays.asList(Collections.singleton("one"), Collections.singletonMap("f", "v")), tx.exec());
        }
    }

    @Test
    public void passThroughInterceptorForwardsCasRead() {
        String k = key();
        assertTrue(client("orders").put(k, "v"));
        RedisEmptyInterceptor passThrough = new RedisEmptyInterceptor();
        // The pass-through interceptor hands each call on to the handler set here.
        passThrough.setNextHandler(new RedisCoreInterceptor());
        // The core interceptor has no CAS read for redis: it answers null where a plain read finds "v".
        assertNull(passThrough.handleCasGet("orders", k));
    }

    @Test
    public void clusterPool() {
        RedisCacheProxy client = client("clustered");
        String k = key();
        assertTrue(client.put(k, "v"));
        assertFalse(client.add(k, "w"));
        // add with a third argument of 1 gives 60 seconds, so that argument counts minutes on the
        // cluster pool too.
        assertTrue(client.add(k + "new", "w", 1));
        ttlBetween(client, k + "new", 59, 60);
        assertEquals("v", client.get(k));
        // putWithSecond overwrites the existing key and sets the full thirty-day expiry.
        assertTrue(client.putWithSecond(k, "month", THIRTY_DAYS));
        ttlBetween(client, k, THIRTY_DAYS - 1, THIRTY_DAYS);
        // On the cluster pool too, keys returns the caller's names, k and k + "new".
        assertEquals(new HashSet<>(Arrays.asList(k, k + "new")), client.keys(k + "*"));
    }

    @Test
    public void singlePoolPrefixesItsKeys() {
        RedisCacheProxy client = client("single");
        String k = key();
        assertTrue(client.put(k, "v"));
        try (Jedis raw = new Jedis("127.0.0.1", 26381)) {
            // On the server the key is stored as single_default_<key>_0, while keys through the
            // client gives back the caller's key.
            assertEquals(Collections.singleton("single_default_" + k + "_0"), raw.keys("*" + k + "*"));
        }
        assertEquals(Collections.singleton(k), client.keys(k + "*"));
    }

    @Test
    public void clusterLocalCacheServesSecondRead() {
        RedisCacheProxy client = client("localcached");
        String k = key();
        assertTrue(client.put(k, "cached"));
        assertEquals("cached", client.get(k));
        JedisCluster cluster = (JedisCluster) RedisAdmin.getClient("localcached");
        // Deletes the stored entry straight from the cluster under its stored name, with the
        // {localcached} hash tag. The following get must still answer from the local cache.
        assertEquals(Long.valueOf(1), cluster.del("{localcached}_default_" + k + "_0"));
        assertEquals("cached", client.get(k));
    }

    @Test
    public void configuredClientIsRefusedByLicence() {
        try {
            // Unlike the proxies built here with InterceptorRedisProxy, a client from
            // OredisProxyFactory.getClient is expected to be refused by the licence check.
            OredisProxyFactory.getClient("orders").put(key(), "v");
            fail("the licence check let a call through");
        } catch (ConjureException expected) {
        }
    }
}
