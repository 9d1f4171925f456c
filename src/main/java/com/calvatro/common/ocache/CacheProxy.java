package com.calvatro.common.ocache;

import java.util.Date;
import java.util.Map;

/**
 * The operations on one memcache pool, on keys as given. Expiry as an int is in minutes, as a long in
 * seconds, and a Date is the moment the entry expires; none means it does not expire. A versioned
 * key is the key followed by "_" and the version.
 */
public interface CacheProxy {

    Object get(String key);

    /**
     * With key "a" and version "3", the entry read is "a_3".
     */
    Object get(String key, String version);

    Map<String, Object> getMulti(String[] keys);

    boolean put(String key, Object value);

    /**
     * An int expiry is in minutes, so put(k, v, 5) keeps the entry five minutes.
     */
    boolean put(String key, Object value, int expirMins);

    boolean put(String key, Object value, Date expireTime);

    /**
     * The long form is in seconds, so 300 here matches 5 in the minutes form.
     */
    boolean putWithSecond(String key, Object value, long expireSeconds);

    boolean add(String key, Object value);

    boolean add(String key, Object value, int expirMins);

    boolean add(String key, Object value, Date expireTime);

    boolean addWithSecond(String key, Object value, long expireSeconds);

    boolean replace(String key, Object value);

    boolean replace(String key, Object value, int expirMins);

    boolean replace(String key, Object value, Date expireTime);

    boolean replaceWithSecond(String key, Object value, long expireSeconds);

    boolean remove(String key);

    /**
     * The same key and version as in get, so ("a", "3") removes "a_3".
     */
    boolean remove(String key, String version);

    long incr(String key, long inc);

    long decr(String key, long inc);

    long addOrIncr(String key, long inc);

    long addOrDecr(String key, long inc);

    /**
     * Stores the count as a counter that incr and decr can change.
     */
    boolean storeCounter(String key, long count);

    boolean storeCounter(String key, long count, int expirMins);

    /**
     * The counter's value, or -1 when there is none.
     */
    long getCounter(String key);

    /**
     * Reads like get, but the CAS version it fetches is discarded.
     */
    Object casGet(String key);

    /**
     * The value with the CAS version it was read at, or null when there is none.
     */
    CacheValue casGetWithVersion(String key);

    /**
     * Writes the value unless another write came between the read of the current version and this one.
     */
    boolean casPut(String key, Object value);

    boolean casPut(String key, Object value, int expirMins);

    /**
     * Writes the value only while the entry still has the version it carries.
     */
    boolean casPutWithVersion(String key, CacheValue value);

    /**
     * The same version check as above, with the new expiry in minutes.
     */
    boolean casPutWithVersion(String key, CacheValue value, int expirMins);
}
