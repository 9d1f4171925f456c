/*
 * Runs each CacheProxy operation on the MemCachedClient bound to the pool's name. Int minutes and
 * long seconds become the Date expiries the client takes, through expiryOfMinutes and
 * expiryOfSeconds. Versioned keys join key and version with "_", and counters are stored as
 * decimal text. A CAS write pairs a gets, which yields the entry's CAS unique, with a cas that
 * succeeds only while that unique still holds.
 */
package com.calvatro.common.ocache.memcache.impl;

import com.cache.danga.MemCached.MemCachedClient;
import com.calvatro.common.ocache.CacheProxy;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.ocache.memcache.conf.MemcachePoolConfig;
import com.schooner.MemCached.MemcachedItem;

import java.util.Date;
import java.util.Map;

/**
 * The operations on one memcache pool, through the memcached client of the pool's name.
 */
public class BaseMemcacheProxy implements CacheProxy {

    /**
     * memcached reads an expiry of up to 30 days as seconds from now, and a larger one as a moment.
     */
    private static final long MAX_RELATIVE_SECONDS = 30 * 24 * 60 * 60L;

    /**
     * Expiry 0, which memcached takes as no expiry; it is used for non-positive durations and for
     * CAS puts given no expiry.
     */
    private static final Date NEVER = new Date(0);

    protected MemCachedClient client;

    public BaseMemcacheProxy(MemcachePoolConfig poolConfig) {
        this.client = new MemCachedClient(poolConfig.getPoolName());
    }

    /**
     * Under the 30-day rule, a short duration is sent as the count itself wrapped in a Date near
     * the epoch, and a longer one as now plus the duration. For example, 300 seconds gives new
     * Date(300000), read as 300 seconds from now, while 40 days (3456000 seconds, over 2592000)
     * gives the current time plus 3456000000 ms.
     */
    static Date expiryOfSeconds(long seconds) {
        // Zero or negative seconds mean no expiry, so put(key, value, 0) stores an entry that does
        // not expire.
        if (seconds <= 0) {
            return NEVER;
        }
        return seconds <= MAX_RELATIVE_SECONDS ? new Date(seconds * 1000L) : new Date(System.currentTimeMillis() + seconds * 1000L);
    }

    static Date expiryOfMinutes(int minutes) {
        // Multiplying by 60L widens to long first, so a large minute count cannot overflow int; 5
        // minutes gives 300 seconds.
        return expiryOfSeconds(minutes * 60L);
    }

    static String versionedKey(String key, String version) {
        // Key "user" with version "3" gives "user_3", and a null version gives "user_null".
        return key + "_" + version;
    }

    public Object get(String key) {
        return client.get(key);
    }

    public Object get(String key, String version) {
        return client.get(versionedKey(key, version));
    }

    public Map<String, Object> getMulti(String[] keys) {
        return client.getMulti(keys);
    }

    public boolean put(String key, Object value) {
        return client.set(key, value);
    }

    public boolean put(String key, Object value, int expirMins) {
        return client.set(key, value, expiryOfMinutes(expirMins));
    }

    public boolean put(String key, Object value, Date expireTime) {
        return client.set(key, value, expireTime);
    }

    public boolean putWithSecond(String key, Object value, long expireSeconds) {
        return client.set(key, value, expiryOfSeconds(expireSeconds));
    }

    public boolean add(String key, Object value) {
        return client.add(key, value);
    }

    public boolean add(String key, Object value, int expirMins) {
        return client.add(key, value, expiryOfMinutes(expirMins));
    }

    public boolean add(String key, Object value, Date expireTime) {
        return client.add(key, value, expireTime);
    }

    public boolean addWithSecond(String key, Object value, long expireSeconds) {
        return client.add(key, value, expiryOfSeconds(expireSeconds));
    }

    public boolean replace(String key, Object value) {
        return client.replace(key, value);
    }

    public boolean replace(String key, Object value, int expirMins) {
        return client.replace(key, value, expiryOfMinutes(expirMins));
    }

    public boolean replace(String key, Object value, Date expireTime) {
        return client.replace(key, value, expireTime);
    }

    public boolean replaceWithSecond(String key, Object value, long expireSeconds) {
        return client.replace(key, value, expiryOfSeconds(expireSeconds));
    }

    public boolean remove(String key) {
        return client.delete(key);
    }

    public boolean remove(String key, String version) {
        return client.delete(versionedKey(key, version));
    }

    public long incr(String key, long inc) {
        return client.incr(key, inc);
    }

    public long decr(String key, long inc) {
        return client.decr(key, inc);
    }

    public long addOrIncr(String key, long inc) {
        return client.addOrIncr(key, inc);
    }

    public long addOrDecr(String key, long inc) {
        return client.addOrDecr(key, inc);
    }

    /**
     * memcached increments only a value stored as decimal text.
     */
    public boolean storeCounter(String key, long count) {
        return client.set(key, String.valueOf(count));
    }

    public boolean storeCounter(String key, long count, int expirMins) {
        return client.set(key, String.valueOf(count), expiryOfMinutes(expirMins));
    }

    /**
     * A decrement that shortens the number leaves it padded with spaces, so the text is trimmed before
     * it is parsed; an absent value or one that is not a number reads -1.
     */
    public long getCounter(String key) {
        // A counter decremented from 10 to 9 can read "9 ", which trims to 9.
        Object value = client.get(key, null, true);
        try {
            return value == null ? -1 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public Object casGet(String key) {
        // An absent key yields no item and so null; the item's CAS unique is dropped here.
        MemcachedItem item = client.gets(key);
        return item == null ? null : item.getValue();
    }

    public CacheValue casGetWithVersion(String key) {
        MemcachedItem item = client.gets(key);
        // The CAS unique becomes the CacheValue's version, for a later casPutWithVersion.
        return item == null ? null : new CacheValue(item.getValue(), item.getCasUnique());
    }

    public boolean casPut(String key, Object value) {
        return casPut(key, value, NEVER);
    }

    public boolean casPut(String key, Object value, int expirMins) {
        return casPut(key, value, expiryOfMinutes(expirMins));
    }

    /**
     * Reads the entry's current CAS unique, then writes with it. When the key is absent it adds,
     * which fails if another client added the key first; when the key is present, cas fails if
     * another write changed the unique after the gets.
     */
    private boolean casPut(String key, Object value, Date expiry) {
        MemcachedItem item = client.gets(key);
        return item == null ? client.add(key, value, expiry) : client.cas(key, value, expiry, item.getCasUnique());
    }

    public boolean casPutWithVersion(String key, CacheValue value) {
        // Conditional on the version the CacheValue carries, with no expiry; a version older than
        // the entry's current one makes the cas, and so this call, fail.
        return client.cas(key, value.getValue(), NEVER, value.getVersion());
    }

    public boolean casPutWithVersion(String key, CacheValue value, int expirMins) {
        return client.cas(key, value.getValue(), expiryOfMinutes(expirMins), value.getVersion());
    }
}
