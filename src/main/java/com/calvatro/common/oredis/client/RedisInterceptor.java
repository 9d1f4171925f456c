/*
 * Declares the operations a cache handler must provide, keyed by a namespace and a key: plain
 * values, company-scoped values, counters, expiry, lists, hashes, sets, sorted sets, transactions
 * and compare-and-set reads and writes. Every operation takes the namespace as its first argument,
 * so one implementation can serve many namespaces. getNextHandler and setNextHandler let each
 * implementation hold a reference to another RedisInterceptor, so instances can be linked in
 * sequence. The interface holds no state; any ordering or sharing rules belong to the
 * implementations.
 */
package com.calvatro.common.oredis.client;

import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RedisInterceptor {
    /**
     * The put overloads differ only by expiry type (int, long or Date), an optional compress flag,
     * or a leading boolean.
     */
    boolean handlePut(String namespace, String key, Object value);

    /**
     * The same leading boolean appears on handleGet and handleRemove, which gives matching put,
     * get and remove forms.
     */
    boolean handlePut(boolean companyId, String namespace, String key, Object value);

    boolean handlePut(String namespace, String key, Object value, int expiry, boolean compress);

    boolean handlePut(String namespace, String key, Object value, int expiry);

    boolean handlePut(String namespace, String key, Object value, long expiry);

    boolean handlePut(boolean companyId, String namespace, String key, Object value, long expiry);

    boolean handlePut(String namespace, String key, Object value, long expiry, boolean compress);

    /**
     * Marked deprecated, so code compiling against it gets a warning; the int and long overloads
     * take expiry as a number instead of a Date.
     */
    @Deprecated
    boolean handlePut(String namespace, String key, Object value, Date expiry);

    /**
     * The ForSaaS put overloads cover no expiry, int, long and Date expiry, but none takes a
     * compress flag.
     */
    boolean handlePutForSaaS(String namespace, String key, Object value);

    boolean handlePutForSaaS(String namespace, String key, Object value, int expiry);

    boolean handlePutForSaaS(String namespace, String key, Object value, long expiry);

    boolean handlePutForSaaS(String namespace, String key, Object value, Date expiry);

    /**
     * Unlike the boolean flag on handlePut, these methods take the company id as a String after
     * the key; store, get, remove, add, replace and counter forms all exist.
     */
    boolean handlePutCompanyId(String namespace, String key, String companyId, Object value);

    boolean handlePutCompanyId(String namespace, String key, String companyId, Object value, int expiry);

    Object handleGetCompanyId(String namespace, String key, String companyId);

    boolean handleRemoveCompanyId(String namespace, String key, String companyId);

    boolean handleAddCompanyId(String namespace, String key, String companyId, Object value);

    boolean handleReplaceCompanyId(String namespace, String key, String companyId, Object value);

    boolean storeCounterCompanyId(String namespace, String key, String companyId, long value);

    /**
     * These return primitive long, so unlike incr and decr they cannot return null; any absent or
     * failed result has to appear as a number or an exception.
     */
    long incrCompanyId(String namespace, String key, String companyId, long value);

    long decrCompanyId(String namespace, String key, String companyId, long value);

    long getCounterCompanyId(String namespace, String key, String companyId);

    long addOrIncrCompanyId(String namespace, String key, String companyId, long value);

    long addOrDecrCompanyId(String namespace, String key, String companyId, long value);

    Object handleGet(String namespace, String key, boolean nullDefault);

    Object handleGet(String namespace, String key);

    Object handleGet(boolean companyId, String namespace, String key);

    Object handleGet(String namespace, String key, String subkey);

    Object handleGetForSaaS(String namespace, String key);

    Object handleGetForSaaS(String namespace, String key, String subkey);

    /**
     * The result is a Map keyed by String, so a key repeated in the array yields at most one
     * entry.
     */
    Map<String, Object> handleGetMulti(String namespace, String[] keys);

    boolean handleRemove(String namespace, String key);

    boolean handleRemove(boolean companyId, String namespace, String key);

    boolean handleRemove(String namespace, String key, boolean delay);

    boolean handleRemove(String namespace, String key, String subkey);

    boolean handleRemoveForSaaS(String namespace, String key);

    boolean handleRemoveForSaaS(String namespace, String key, String subkey);

    boolean handleAdd(String namespace, String key, Object value);

    boolean handleAdd(String namespace, String key, Object value, int expiry);

    boolean handleAdd(String namespace, String key, Object value, long expiry);

    boolean handleAdd(String namespace, String key, Object value, long expiry, boolean compress);

    boolean handleAdd(String namespace, String key, Object value, Date expiry);

    boolean handleAddForSaaS(String namespace, String key, Object value);

    boolean handleAddForSaaS(String namespace, String key, Object value, int expiry);

    boolean handleAddForSaaS(String namespace, String key, Object value, long expiry);

    boolean handleAddForSaaS(String namespace, String key, Object value, Date expiry);

    /**
     * Replace follows the same pattern as add, with compress offered only alongside a long expiry.
     */
    boolean handleReplace(String namespace, String key, Object value);

    boolean handleReplace(String namespace, String key, Object value, int expiry);

    boolean handleReplace(String namespace, String key, Object value, Date expiry);

    boolean handleReplace(String namespace, String key, Object value, long expiry);

    boolean handleReplace(String namespace, String key, Object value, long expiry, boolean compress);

    boolean handleReplaceForSaaS(String namespace, String key, Object value);

    boolean handleReplaceForSaaS(String namespace, String key, Object value, int expiry);

    boolean handleReplaceForSaaS(String namespace, String key, Object value, Date expiry);

    boolean handleReplaceForSaaS(String namespace, String key, Object value, long expiry);

    /**
     * This getter and setNextHandler are the only link between instances that the interface
     * defines; it declares no traversal of the chain.
     */
    RedisInterceptor getNextHandler();

    void setNextHandler(RedisInterceptor nextHandler);

    /**
     * 操作数字的结构
     */
    Long incr(String namespace, String key, long incrValue);
    /**
     * incrForSaaS returns primitive long while incr, decr and decrForSaaS return Long, so only the
     * Long forms can report null.
     */
    long incrForSaaS(String namespace, String key, long incrObj);
    Long decr(String namespace, String key, long incrValue);
    Long decrForSaaS(String namespace, String key, long incrValue);
    /**
     * The counter-store overloads accept expiry only as an int.
     */
    boolean storeCounter(String namespace,String key, long value);
    boolean storeCounter(String namespace,String key, long value, int expire);
    boolean storeCounterForSaaS(String namespace,String key, long value);
    boolean storeCounterForSaaS(String namespace,String key, long value, int expiry);
    /**
     * Returns a Long that may be null, unlike getCounterCompanyId, which returns a primitive long.
     */
    Long getCounter(String namespace, String key);
    /**
     * 查询key的过期时间，
     * key存在，且做过比如EXPIRE, EXPIREAT, TTL, PERSIST的操作，单位为秒，否则为-1
     */
    Long ttl(String namespace, String key);

    Long ttl(String namespace, String key, String subkey);

    /**
     * 判断key是否存在
     */
    boolean exists(String namespace, String key);

    /**
     * 设置过期时间，单位秒。指定时间后，将自动删除
     */
    Long expire(String namespace, String key, int seconds);
    /**
     * The two three-argument-plus overloads are told apart by argument types: expire(ns, k, 30,
     * true) binds here and expire(ns, k, "x", 30) binds to the next line.
     */
    Long expire(String namespace, String key, int value, boolean compress);
    Long expire(String namespace, String key, String value, int seconds);
    Long persist(String namespace, String key);

    /**
     * 返回满足给定pattern 的所有key
     */
    Set<String> keys(String namespace, String pattern);
    Set<String> keys(String namespace, String pattern, boolean compress);
    String type(String namespace, String key);

    /**
     * 返回oredis的事务操作对象
     */
    TransactionOperatorWrap multi(String namespace, String key);

    /**
     * Returns raw bytes rather than an Object, unlike the other read methods.
     */
    byte[] dump(String namespace, String key);

    /**
     * 操作List的结构
     */
    Long lPush(String namespace, String key, Object... value);
    /**
     * The varargs parameter accepts zero values, in which case the implementation receives an
     * empty array.
     */
    Long rPush(String namespace, String key, Object... value);
    Long lPushX(String namespace, String key, Object... value);
    Long rPushX(String namespace, String key, Object... value);
    Object lPop(String namespace, String key);
    Object rPop(String namespace, String key);
    /**
     * The int timeout bounds how long the blocking pop waits.
     */
    Object bLPop(String namespace, int timeout, String key);
    Object bRPop(String namespace, int timeout, String key);
    Long lLen(String namespace, String key);
    /**
     * The position argument is an enum from the client library's BinaryClient, so callers depend
     * on that library type.
     */
    Long lInsert(String namespace, String key,
            BinaryClient.LIST_POSITION where, Object pivot, Object value);
    boolean lSet(String namespace, String key, long index, Object value);
    Long lRem(String namespace, String key, long count, Object value);
    boolean lTrim(String namespace, String key, long start, long end);
    Object lIndex(String namespace, String key, long index);
    /**
     * List ranges use long indexes, while zRange and zRangeAndScore take int, so a long index
     * needs a cast there.
     */
    List<Object> lRange(String namespace, String key, long start, long end);

    /**
     * 操作Hash的结构
     */
    Long hDel(String namespace, String key, Object... field);
    boolean hExists(String namespace, String key, Object field);
    Set<Object> hKeys(String namespace, String key);
    Long hLen(String namespace, String key);
    Object hGet(String namespace, String key, Object field);
    /**
     * The field keys come back as Objects, so lookups in the returned map rely on the equals and
     * hashCode of those field objects.
     */
    Map<Object, Object> hGetAll(String namespace, String key);
    List<Object> hMGet(String namespace, String key, Object... field);
    Long hSet(String namespace, String key, Object field, Object value);
    Long hAdd(String namespace, String key, Object field, Object value);
    /**
     * Because the fields arrive as a Map, each field can appear at most once per call.
     */
    boolean hMSet(String namespace, String key, Map<Object, Object> hash);

    /**
     * Set
     */
    Long sAdd(String namespace, String key, Object... members);

    Long sRem(String namespace, String key, Object... members);

    Long sCard(String namespace, String key);

    /**
     * Returns a Boolean wrapper; assigning a null result to a primitive boolean throws
     * NullPointerException.
     */
    Boolean sIsMember(String namespace, String key, Object member);

    Set<Object> sMembers(String namespace, String key);

    Object sPop(String namespace, String key);

    /**
     * Returns a List, which unlike the Set from sMembers can hold repeated elements.
     */
    List<Object> sRandMembers(String namespace, String key, int count);

    /**
     * Sorted Set
     */
    Long zAdd(String namespace, String key, double score, Object member);

    Long zCard(String namespace, String key);

    Long zCount(String namespace, String key, double min, double max);

    List<Object> zRange(String namespace, String key, int start, int end);

    /**
     * The result is a Map keyed by Double, so it holds at most one entry per distinct key; members
     * sharing a key collapse into one entry.
     */
    Map<Double, Object> zRangeAndScore(String namespace, String key, int start, int end);

    List<Object> zRangeByScore(String namespace, String key, double min, double max);

    Map<Double, Object> zRangeAndSCOREByScore(String namespace, String key, double min, double max);

    Long zRank(String namespace, String key, Object member);

    Long zRem(String namespace, String key, Object... members);

    /**
     * zScore and zIncrby return a Double wrapper, so a null result cannot be unboxed.
     */
    Double zScore(String namespace, String key, Object member);

    Double zIncrby(String namespace, String key, Double score, Object member);

    /**
     * cas 操作
     */
    Object handleCasGet(String namespace, String key);
    CacheValue handleCasGetWithVersion(String namespace, String key);
    boolean handleCasPut(String namespace, String key, Object value);
    boolean handleCasPut(String namespace, String key, Object value, int expiry);
    /**
     * The CacheValue parameter is the same type that handleCasGetWithVersion returns, so a value
     * read there can be passed straight back here.
     */
    boolean handleCasPutWithVersion(String namespace, String key, CacheValue cacheValue);
    boolean handleCasPutWithVersion(String namespace, String key, CacheValue cacheValue, int expiry);
}
