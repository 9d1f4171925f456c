/*
 * Declares the handler that memcache calls pass through in a chain, with one method per operation
 * and overload. Each method takes the pool name first, so one handler can serve many pools; the
 * CompanyId methods put an id ahead of the pool, and the ForSaaS methods take the same arguments
 * as their plain counterparts. getNextHandler and setNextHandler link handlers into the chain.
 * InterceptorMemcacheProxy forwards its calls to a head handler, and OmemcacheProxyFactory makes a
 * CoreInterceptor that head for the clients it builds.
 */
package com.calvatro.common.ocache.memcache;

import com.calvatro.common.ocache.CacheValue;

import java.util.Date;
import java.util.Map;

/**
 * A handler of memcache operations in a chain: each call names the pool first (or the company id,
 * then the pool). Expiry as an int is in minutes, as a long in seconds, and a Date is the moment the
 * entry expires.
 */
public interface MemcacheInterceptor {

    Object handleGet(String poolName, String key);

    /**
     * InterceptorMemcacheProxy.get(boolean, String) passes its needPrefix flag through here
     * unchanged; its other get overloads go to the two- and three-argument forms.
     */
    Object handleGet(boolean needPrefix, String poolName, String key);

    Object handleGet(String poolName, String key, boolean needCompanyId);

    Object handleGet(String poolName, String key, String version);

    boolean handlePut(String poolName, String key, Object value);

    /**
     * The minutes overload with a needCompanyId flag; InterceptorMemcacheProxy.put(String, Object,
     * int, boolean) calls it.
     */
    boolean handlePut(String poolName, String key, Object value, int expirMins, boolean needCompanyId);

    /**
     * These overloads differ only in the type of the expiry, so the argument's static type picks
     * the unit: handlePut(pool, key, v, 90) binds to the int overload below and means 90 minutes,
     * while 90L binds here and means 90 seconds.
     */
    boolean handlePut(String poolName, String key, Object value, long expireSeconds);

    boolean handlePut(String poolName, String key, Object value, Date expireTime);

    Map<String, Object> handleGetMulti(String poolName, String[] keys);

    boolean handlePut(String poolName, String key, Object value, int expirMins);

    boolean handleRemove(String poolName, String key);

    boolean handleRemove(String poolName, String key, boolean needCompanyId);

    boolean handleRemove(String poolName, String key, String version);

    boolean handleAdd(String poolName, String key, Object value);

    boolean handleAdd(String poolName, String key, Object value, int expirMins);

    boolean handleAdd(String poolName, String key, Object value, Date expireTime);

    boolean handleAdd(String poolName, String key, Object value, long expireSeconds);

    /**
     * The link to the following handler, as set by setNextHandler; a chain is walked from the head
     * through these links.
     */
    MemcacheInterceptor getNextHandler();

    void setNextHandler(MemcacheInterceptor nextHandler);

    long incr(String poolName, String key, long inc);

    long decr(String poolName, String key, long inc);

    boolean storeCounter(String poolName, String key, long inc);

    boolean storeCounter(String poolName, String key, long inc, int expirMins);

    long getCounter(String poolName, String key);

    long addOrIncr(String poolName, String key, long inc);

    long addOrDecr(String poolName, String key, long inc);

    boolean handleReplace(String poolName, String key, Object value);

    boolean handleReplace(String poolName, String key, Object value, int expirMins);

    boolean handleReplace(String poolName, String key, Object value, Date expireTime);

    boolean handleReplace(String poolName, String key, Object value, long expireSeconds);

    /**
     * The CompanyId family takes the company id first and the pool second;
     * InterceptorMemcacheProxy's ByCompanyId methods pass their companyId argument as this id.
     */
    boolean handlePutCompanyId(String id, String poolName, String key, Object value);

    boolean handlePutCompanyId(String id, String poolName, String key, Object value, int expirMins);

    Object handleGetCompanyId(String id, String poolName, String key);

    Map<String, Object> handleGetMultiCompanyId(String id, String poolName, String[] keys);

    boolean handleRemoveCompanyId(String id, String poolName, String key);

    boolean handleAddCompanyId(String id, String poolName, String key, Object value);

    boolean handleReplaceCompanyId(String id, String poolName, String key, Object value);

    boolean storeCounterCompanyId(String id, String poolName, String key, long inc);

    long incrCompanyId(String id, String poolName, String key, long inc);

    long decrCompanyId(String id, String poolName, String key, long inc);

    long getCounterCompanyId(String id, String poolName, String key);

    long addOrIncrCompanyId(String id, String poolName, String key, long inc);

    long addOrDecrCompanyId(String id, String poolName, String key, long inc);

    /**
     * The ForSaaS family repeats the plain operations argument for argument, with the same
     * minutes-or-seconds rule for int and long expiries.
     */
    Object handleGetForSaaS(String poolName, String key);

    Object handleGetForSaaS(String poolName, String key, String version);

    boolean handlePutForSaaS(String poolName, String key, Object value);

    boolean handlePutForSaaS(String poolName, String key, Object value, long expireSeconds);

    boolean handlePutForSaaS(String poolName, String key, Object value, Date expireTime);

    Map<String, Object> handleGetMultiForSaaS(String poolName, String[] keys);

    boolean handlePutForSaaS(String poolName, String key, Object value, int expirMins);

    boolean handleRemoveForSaaS(String poolName, String key);

    boolean handleRemoveForSaaS(String poolName, String key, String version);

    boolean handleAddForSaaS(String poolName, String key, Object value);

    boolean handleAddForSaaS(String poolName, String key, Object value, int expirMins);

    boolean handleAddForSaaS(String poolName, String key, Object value, Date expireTime);

    boolean handleAddForSaaS(String poolName, String key, Object value, long expireSeconds);

    long incrForSaaS(String poolName, String key, long inc);

    long decrForSaaS(String poolName, String key, long inc);

    boolean storeCounterForSaaS(String poolName, String key, long inc);

    boolean storeCounterForSaaS(String poolName, String key, long inc, int expirMins);

    long getCounterForSaaS(String poolName, String key);

    long addOrIncrForSaaS(String poolName, String key, long inc);

    long addOrDecrForSaaS(String poolName, String key, long inc);

    boolean handleReplaceForSaaS(String poolName, String key, Object value);

    boolean handleReplaceForSaaS(String poolName, String key, Object value, int expirMins);

    boolean handleReplaceForSaaS(String poolName, String key, Object value, Date expireTime);

    boolean handleReplaceForSaaS(String poolName, String key, Object value, long expireSeconds);

    /**
     * handleCasGet returns only the value; handleCasGetWithVersion returns it in a CacheValue with
     * its CAS version, which handleCasPutWithVersion takes back to make the write conditional on
     * that version.
     */
    Object handleCasGet(String poolName, String key);

    CacheValue handleCasGetWithVersion(String poolName, String key);

    boolean handleCasPut(String poolName, String key, Object value);

    /**
     * An int expiry here is in minutes, as elsewhere in this interface; the CAS methods have no
     * seconds overloads.
     */
    boolean handleCasPut(String poolName, String key, Object value, int expirMins);

    boolean handleCasPutWithVersion(String poolName, String key, CacheValue value);

    boolean handleCasPutWithVersion(String poolName, String key, CacheValue value, int expirMins);
}
