/*
 * Gives one memcache pool a client that forwards its operations to a head MemcacheInterceptor,
 * passing the pool name it was built with ahead of the caller's arguments. Only getCacheType and
 * getCacheServerAddress answer without the interceptor, and the second reads the pool's config in
 * MemcacheAdmin. The only state is the two final fields set at construction. The string methods
 * cast what the handler returns, and the ByCompanyId methods pass the company id first.
 */
package com.calvatro.common.ocache.memcache.impl;

import com.calvatro.cache.MemcacheCacheProxy;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.ocache.memcache.MemcacheAdmin;
import com.calvatro.common.ocache.memcache.MemcacheInterceptor;
import com.calvatro.common.ocache.memcache.conf.MemcachePoolConfig;

import java.util.Date;
import java.util.Map;

/**
 * The client of one memcache pool: every call goes to the head interceptor with the pool name. An int
 * expiry is in minutes, a long one in seconds.
 */
public class InterceptorMemcacheProxy implements MemcacheCacheProxy {

    /**
     * Shared: OmemcacheProxyFactory gives every client it builds the same head.
     */
    private final MemcacheInterceptor headInterceptor;

    /**
     * Sent as the first argument of each forwarded call; it is not checked against MemcacheAdmin
     * here.
     */
    protected final String poolName;

    public InterceptorMemcacheProxy(String poolName, MemcacheInterceptor headInterceptor) {
        this.poolName = poolName;
        this.headInterceptor = headInterceptor;
    }

    public CacheType getCacheType() {
        return CacheType.MEMCACHE;
    }

    public String[] getCacheServerAddress() {
        MemcachePoolConfig poolConfig = MemcacheAdmin.getPoolConfig(poolName);
        // Null when no pool of this name is registered, as before configure or after close;
        // otherwise a clone, so a caller cannot change the registered array.
        return poolConfig == null ? null : poolConfig.getServers().clone();
    }

    public boolean put(String key, Object value) {
        return headInterceptor.handlePut(poolName, key, value);
    }

    public boolean put(boolean needPrefix, String key, Object value) {
        return headInterceptor.handlePut(poolName, key, value);
    }

    /**
     * Forwards minutes and the needCompanyId flag to the five-argument handlePut.
     */
    public boolean put(String key, Object value, int expirMins, boolean needCompanyId) {
        return headInterceptor.handlePut(poolName, key, value, expirMins, needCompanyId);
    }

    /**
     * The int expiry picks handlePut's minutes overload; putWithSecond passes a long and so picks
     * the seconds one.
     */
    public boolean put(String key, Object value, int expirMins) {
        return headInterceptor.handlePut(poolName, key, value, expirMins);
    }

    public boolean put(String key, Object value, Date expireTime) {
        return headInterceptor.handlePut(poolName, key, value, expireTime);
    }

    public boolean putWithSecond(String key, Object value, long expireSeconds) {
        return headInterceptor.handlePut(poolName, key, value, expireSeconds);
    }

    public boolean putWithSecond(boolean needPrefix, String key, Object value, long expireSeconds) {
        return headInterceptor.handlePut(poolName, key, value, expireSeconds);
    }

    public boolean remove(String key, String version) {
        return headInterceptor.handleRemove(poolName, key, version);
    }

    public Object get(String key) {
        return headInterceptor.handleGet(poolName, key);
    }

    /**
     * needPrefix reaches the handler here, through handleGet(boolean, String, String).
     */
    public Object get(boolean needPrefix, String key) {
        return headInterceptor.handleGet(needPrefix, poolName, key);
    }

    public Object get(String key, boolean needCompanyId) {
        return headInterceptor.handleGet(poolName, key, needCompanyId);
    }

    public Object get(String key, String version) {
        return headInterceptor.handleGet(poolName, key, version);
    }

    /**
     * The cast throws ClassCastException when the stored value is not a String; a null result
     * passes through as null.
     */
    public String getString(String key, String version) {
        return (String) headInterceptor.handleGet(poolName, key, version);
    }

    public Map<String, Object> getMulti(String[] keys) {
        return headInterceptor.handleGetMulti(poolName, keys);
    }

    public boolean remove(String key) {
        return headInterceptor.handleRemove(poolName, key);
    }

    public boolean remove(boolean needPrefix, String key) {
        return headInterceptor.handleRemove(poolName, key);
    }

    public boolean remove(String key, boolean needCompanyId) {
        return headInterceptor.handleRemove(poolName, key, needCompanyId);
    }

    /**
     * Returns nothing because the handler's boolean is dropped, so a caller that needs to know
     * whether the store happened uses put instead.
     */
    public void putString(String key, String value) {
        headInterceptor.handlePut(poolName, key, value);
    }

    public void putString(String key, String value, int expirMins) {
        headInterceptor.handlePut(poolName, key, value, expirMins);
    }

    public String getString(String key) {
        return (String) headInterceptor.handleGet(poolName, key);
    }

    public boolean add(String key, Object value) {
        return headInterceptor.handleAdd(poolName, key, value);
    }

    public boolean add(String key, Object value, int expirMins) {
        return headInterceptor.handleAdd(poolName, key, value, expirMins);
    }

    /**
     * The cast to long is what selects the seconds overload; passed as an int, addBySecond(k, v,
     * 90) would bind to handleAdd's minutes overload and mean 90 minutes instead of 90 seconds.
     */
    public boolean addBySecond(String key, Object value, int expireSeconds) {
        return headInterceptor.handleAdd(poolName, key, value, (long) expireSeconds);
    }

    /**
     * The company id goes first and the pool second, the order that MemcacheInterceptor's
     * CompanyId methods take.
     */
    public boolean putByCompanyId(String companyId, String key, Object value) {
        return headInterceptor.handlePutCompanyId(companyId, poolName, key, value);
    }

    public boolean putByCompanyId(String companyId, String key, Object value, int expirMins) {
        return headInterceptor.handlePutCompanyId(companyId, poolName, key, value, expirMins);
    }

    public Object getByCompanyId(String companyId, String key) {
        return headInterceptor.handleGetCompanyId(companyId, poolName, key);
    }

    /**
     * Unlike putString, this one returns the handler's result.
     */
    public boolean putStringByCompanyId(String companyId, String key, String value) {
        return headInterceptor.handlePutCompanyId(companyId, poolName, key, value);
    }

    public String getStringByCompanyId(String companyId, String key) {
        return (String) headInterceptor.handleGetCompanyId(companyId, poolName, key);
    }

    public boolean addByCompanyId(String companyId, String key, Object value) {
        return headInterceptor.handleAddCompanyId(companyId, poolName, key, value);
    }

    public boolean replaceByCompanyId(String companyId, String key, Object value) {
        return headInterceptor.handleReplaceCompanyId(companyId, poolName, key, value);
    }

    public boolean removeByCompanyId(String companyId, String key) {
        return headInterceptor.handleRemoveCompanyId(companyId, poolName, key);
    }

    /**
     * casGet and casPut hide the version; casPut passes none, so reading the current version is
     * left to the handler.
     */
    public Object casGet(String key) {
        return headInterceptor.handleCasGet(poolName, key);
    }

    public boolean casPut(String key, Object value) {
        return headInterceptor.handleCasPut(poolName, key, value);
    }

    public boolean casPut(String key, Object value, int expirMins) {
        return headInterceptor.handleCasPut(poolName, key, value, expirMins);
    }

    /**
     * To change a value read here, build new CacheValue(newValue, read.getVersion()) and pass it
     * to casPutWithVersion; CacheValue has no setters, so the version read is carried over by
     * hand.
     */
    public CacheValue casGetWithVersion(String key) {
        return headInterceptor.handleCasGetWithVersion(poolName, key);
    }

    public boolean casPutWithVersion(String key, CacheValue value) {
        return headInterceptor.handleCasPutWithVersion(poolName, key, value);
    }

    public boolean casPutWithVersion(String key, CacheValue value, int expirMins) {
        return headInterceptor.handleCasPutWithVersion(poolName, key, value, expirMins);
    }
}
