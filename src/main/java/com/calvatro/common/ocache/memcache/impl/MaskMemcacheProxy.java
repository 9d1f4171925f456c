/*
 * Stands in for a cache backend while discarding everything: the class answers both the
 * memcache-style and the redis-style proxy contracts, but no method stores data, reads data or
 * contacts a server. Writes report failure with false or do nothing, single-value reads and redis
 * structure queries return null, the multi-key read returns an empty map, and the SaaS counters
 * return -1. There are no fields, so instances share no state and calls may come in any order.
 * Callers holding this proxy see what a cache would show if every key were missing and every store
 * were refused.
 */
package com.calvatro.common.ocache.memcache.impl;

import com.cache.danga.MemCached.MemCachedClient;
import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.cache.MemcacheCacheProxy;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *				屏蔽缓存：所有写操作均不生效，读操作返回空结果
 *
 */
public class MaskMemcacheProxy implements MemcacheCacheProxy ,RedisCacheProxy{


	/**
	 * Reports the MASK type, so code holding the proxy can tell it apart from a real backend.
	 */
	@Override
	public CacheType getCacheType() {
		return CacheType.MASK;
	}

    /**
     * Returns a one-slot array whose only entry is null, not an empty array; a caller that reads
     * element 0 gets null instead of an ArrayIndexOutOfBoundsException, and a caller that loops
     * over the array sees one null address.
     */
    @Override
    public String[] getCacheServerAddress() {
        return new String[1];
    }

    /**
     * Each put overload in this group returns false without looking at its arguments, whether or
     * not it takes a prefix flag, company flag or expiry, so a null key or a negative expiry still
     * just yields false.
     */
    @Override
	public boolean put(String key, Object value) {
		return false;
	}

	@Override
    public boolean put(boolean needPrefix,String key, Object value) {
		return false;
	}

	@Override
	public boolean put(String key, Object value, int expirMins, boolean needCompanyId) {
		return false;
	}

    @Override
	public boolean put(String key, Object value, int expirMins) {
		return false;
	}

	@Override
	public boolean put(String key, Object value, Date expireTime) {
		return false;
	}

    @Override
    public boolean putWithSecond(String key, Object value, long expireSeconds){
        return false;
    }


    @Override
    public boolean putWithSecond(boolean needPrefix, String key, Object value, long expireSeconds) {
        return false;
    }

    /**
     * Reads return null, the value a caller sees for a missing key, so read-through code falls
     * back to its own source on every call.
     */
    @Override
	public Object get(String key) {
		return null;
	}

	@Override
    public Object get(boolean needPrefix,String key) {
		return null;
	}

	@Override
    public Object get(String key, boolean needCompanyId) {
		return null;
	}

	/**
	 * Unlike the single-key reads, the batch read returns a new empty HashMap on each call rather
	 * than null, so callers can iterate over or add to the result without a null check and without
	 * affecting later calls.
	 */
	@Override
	public Map<String, Object> getMulti(String[] keys) {
		Map<String, Object> result = new HashMap<String, Object>();
		return result;
	}

	@Override
	public boolean remove(String key) {
		return false;
	}

	@Override
    public boolean remove(boolean needPrefix,String key) {
		return false;
	}

	@Override
	public boolean remove(String key, boolean needCompanyId) {
		return false;
	}

	@Override
	public boolean remove(String key, String version) {
		return false;
	}

	/**
	 * Counter operations return a null Long; a caller that unboxes the result into a primitive
	 * long gets a NullPointerException, while the ForSaaS variants further down return -1L
	 * instead.
	 */
	@Override
    public Long incr(String key, long inc) {
		return null;
	}

	@Override
    public Long decr(String key, long inc) {
		return null;
	}

	@Override
    public boolean storeCounter(String key, long counter) {
		return false;
	}
	/**
	 * Not marked as an override, so it is reachable only through this class type; like the
	 * overridden storeCounter, it stores nothing.
	 */
	public boolean storeCounter(String key, long counter, int expirMins) {
		return false;
	}
	@Override
    public Long getCounter(String key) {
		return null;
	}

	@Override
    public Long incr(String key) {
		return null;
	}
	

	@Override
    public Long decr(String key) {
		return null;
	}

	@Override
	public String getString(String key) {
		return null;
	}

	
	@Override
	public Object get(String key, String version) {
		return null;
	}

	@Override
	public String getString(String key, String version) {
		return null;
	}
	 
	/**
	 * The void string writes have empty bodies, so nothing tells the caller that the value was
	 * dropped.
	 */
	@Override
	public void putString(String key, String value) {
		
	}
	 
	@Override
	public void putString(String key, String value, int expirMins) {
		
	}
	
	public boolean putString(String key, Object value, Date expireTime) {
		return false;
	}


	public boolean putStringWithSecond(String key, String value, long expireSeconds) {
		return false;
	}

	/**
	 * add and replace would normally depend on whether the key already exists, but here they
	 * return false whatever the key, because this proxy never holds a key.
	 */
	@Override
	public boolean add(String key, Object value) {
		return false;
	}
	@Override
	public boolean add(String key, Object value, int expirMins) {
		return false;
	}

	@Override
	public boolean addBySecond(String key, Object value, int expireSecond) {
		return false;
	}

	public boolean add(String key, Object value, Date expireTime) {
        return false;
	}

	public boolean addWithSecond(String key, Object value, long expireSeconds){
		return false;
	}
	public boolean replace(String key, Object value) {
        return false;
	}
	public boolean replace(String key, Object value, int expirMins) {
        return false;
	}
	public boolean replace(String key, Object value, Date expireTime) {
        return false;
	}
	
	public boolean replaceWithSecond(String key, Object value, long expireSeconds){
		return false;
	}
	
	/**
	 * The company-scoped variants take the company id explicitly but ignore it, like every other
	 * argument.
	 */
	@Override
	public boolean putByCompanyId(String companyId, String key, Object value) {
		return false;
	}


	@Override
	public boolean putByCompanyId(String companyId, String key, Object value, int expirMins) {
		return false;
	}


	@Override
	public Object getByCompanyId(String companyID, String key) {
		return null;
	}


	@Override
	public boolean putStringByCompanyId(String companyID, String key, String value) {
		return false;
	}
	
	@Override
	public String getStringByCompanyId(String companyID, String key) {
		return null;
	}


	@Override
	public boolean addByCompanyId(String companyID, String key, Object value) {
		return false;
	}


	@Override
	public boolean replaceByCompanyId(String companyId, String key, Object value) {
		return false;
	}


	@Override
	public boolean removeByCompanyId(String companyId, String key) {
		return false;
	}
	/**
	 * The null-key branch and the fall-through both return null, so the result is the same for any
	 * key.
	 */
	@Override
	public Object casGet(String key) {
		if(key == null){
			return null;
		}
		return null;
	}

	@Override
	public boolean casPut(String key, Object value) {
		return false;
	}

	/**
	 * checkNotNull returns false for every input, so the guard branch is taken on every call and
	 * the method returns false before reaching its last return.
	 */
	@Override
	public boolean casPut(String key, Object value, int expirMins) {
		if (!checkNotNull(key, value)){
			return false;
		}
		return false;
	}

	@Override
	public CacheValue casGetWithVersion(String key) {
		if(key == null){
			return null;
		}
		return null;
	}

	@Override
	public boolean casPutWithVersion(String key, CacheValue value) {
		return false;
	}

	/**
	 * Because checkNotNull yields false, the && stops there and value.getValue() is never
	 * evaluated; a null value therefore returns false here without a NullPointerException.
	 */
	@Override
	public boolean casPutWithVersion(String key, CacheValue value, int expirMins) {
		if (checkNotNull(key, value) && value.getValue() != null) {
			return false;
		}
		return false;
	}
	/**
	 * Ignores both arguments and returns false; the cas methods above rely on this result when
	 * choosing their early exit.
	 */
	private boolean checkNotNull(String key,Object value){
		return false;
	}


	/**
	 * There is no underlying memcache client, so callers asking for the raw client get null.
	 */
	public MemCachedClient getClient() {
		return null;
	}

	/**
	 * The SaaS counter methods return the primitive -1L rather than null, so callers compare
	 * against -1 instead of checking for null; for example, addOrIncrForSaaS("k", 5) gives -1, not
	 * 5.
	 */
	public long incrForSaaS(String key, long inc) {
		return -1L;
	}

	public long decrForSaaS(String key, long inc) {
		return -1L;
	}

	public boolean storeCounterForSaaS(String key, long counter) {
		return false;
	}

	public boolean storeCounterForSaaS(String key, long counter, int expirMins) {
		return false;
	}
	
	public long getCounterForSaaS(String key) {
		return -1L;
	}


	public long addOrIncrForSaaS(String key, long inc) {
		return -1L;
	}

	public long addOrDecrForSaaS(String key, long inc) {
		return -1L;
	}
	
	/**
	 * TTL and expiry calls return a null Long, which differs from every numeric TTL a real redis
	 * backend could report.
	 */
	@Override
	public Long ttl(String key) {
		return null;
	}

	@Override
	public Long ttlByCompanyId(String companyId, String key) {
		return null;
	}

	@Override
	public Long expireByCompany(String companyId, String key, int seconds) {
		return null;
	}

	@Override
	public boolean exists(String key) {
		return false;
	}

	@Override
	public Long expire(String key, int seconds) {
		return null;
	}

	/**
	 * No transaction wrapper is returned, so a caller that chains calls on the result without a
	 * null check gets a NullPointerException.
	 */
	@Override
	public TransactionOperatorWrap multi(String key) {
		return null;
	}

	/**
	 * Both keys overloads return null rather than an empty set, unlike getMulti, so callers must
	 * check for null before iterating.
	 */
	@Override
	public Set<String> keys(String pattern) {
		return null;
	}
	@Override
	public Set<String> keys(String pattern, boolean addCompanyId) {
		return null;
	}
	@Override
	public Long persist(String key) {
		return null;
	}

	@Override
	public String type(String key) {
		return null;
	}

	/**
	 * From here down, list, hash, set and sorted-set operations return null for object results and
	 * false for boolean results, and none of them waits: bLPop and bRPop return at once whatever
	 * the timeout.
	 */
	@Override
	public Long lPush(String key, Object... value) {
		return null;
	}

	@Override
	public Long rPush(String key, Object... value) {
		return null;
	}

	@Override
	public Object lPop(String key) {
		return null;
	}

	@Override
	public Object rPop(String key) {
		return null;
	}

	@Override
	public Long lPushX(String key, Object value) {
		return null;
	}

	@Override
	public Object bLPop(int timeout, String key) {
		return null;
	}

	@Override
	public Object bRPop(int timeout, String key) {
		return null;
	}

	@Override
	public Long rPushX(String key, Object value) {
		return null;
	}

	@Override
	public Long lLen(String key) {
		return null;
	}

	@Override
	public Long lInsert(String key, BinaryClient.LIST_POSITION listPosition, Object value, Object insertValue) {
		return null;
	}

	@Override
	public boolean lSet(String key, long index, Object value) {
		return false;
	}

	@Override
	public Object lIndex(String key, long index) {
		return null;
	}

	@Override
	public boolean lTrim(String key, long start, long end) {
		return false;
	}

	@Override
	public List<Object> lRange(String key, long start, long end) {
		return null;
	}

	@Override
	public Long lRem(String key, long count, Object value) {
		return null;
	}

	@Override
	public Long hDel(String key, Object... field) {
		return null;
	}

	@Override
	public boolean hExists(String key, Object field) {
		return false;
	}

	@Override
	public Set<Object> hKeys(String key) {
		return null;
	}

	@Override
	public Long hLen(String key) {
		return null;
	}

	@Override
	public Object hGet(String key, Object field) {
		return null;
	}

	@Override
	public Map<Object, Object> hGetAll(String key) {
		return null;
	}

	@Override
	public List<Object> hMGet(String key, Object... field) {
		return null;
	}

	@Override
	public Long hSet(String key, Object filed, Object value) {
		return null;
	}

	@Override
	public Long hAdd(String key, Object field, Object value) {
		return null;
	}

	@Override
	public boolean hMSet(String key, Map<Object, Object> value) {
		return false;
	}

	@Override
	public Long sAdd(String key, Object... object) {
		return null;
	}

	@Override
	public Long sCard(String key) {
		return null;
	}

	/**
	 * Returns a null Boolean, so a caller writing if (proxy.sIsMember(...)) unboxes null and
	 * throws a NullPointerException.
	 */
	@Override
	public Boolean sIsMember(String key, Object object) {
		return null;
	}

	@Override
	public Set<Object> sMembers(String key) {
		return null;
	}

	@Override
	public Object sPop(String key) {
		return null;
	}

	@Override
	public List<Object> sRandMembers(String key, int count) {
		return null;
	}

	@Override
	public Long sRem(String key, Object... object) {
		return null;
	}

	@Override
	public Long zADD(String key, double score, Object member) {
		return null;
	}

	@Override
	public Long zCARD(String key) {
		return null;
	}

	@Override
	public Long zCOUNT(String key, double min, double max) {
		return null;
	}

	@Override
	public List<Object> zRANGE(String key, int start, int stop) {
		return null;
	}

	@Override
	public Map<Double, Object> zRANGEAndScore(String key, int start, int stop) {
		return null;
	}

	@Override
	public List<Object> zRANGEByScore(String key, double min, double max) {
		return null;
	}

	@Override
	public Map<Double, Object> zRANGEAndSCOREByScore(String key, double min, double max) {
		return null;
	}

	@Override
	public Long zRANK(String key, Object member) {
		return null;
	}

	@Override
	public Long zREM(String key, Object... members) {
		return null;
	}
	
	@Override
	public Double zScore(String key, Object member) {
		return null;
	}

	@Override
	public Double zIncrby(String key, Double increment, Object member) {
		return null;
	}

	/**
	 * The SaaS string, add and replace writes follow the same rule as their plain counterparts and
	 * return false without using their expiry arguments.
	 */
	public boolean putStringForSaaS(String key, Object value, Date expireTime){
		return false;
	}
	public boolean putStringWithSecondForSaaS(String key, String value, long expireSeconds){
		return false;
	}


	public boolean addForSaaS(String key, Object value, Date expireTime){
		return false;
	}
	public boolean addWithSecondForSaaS(String key, Object value, long expireSeconds){
		return false;
	}
	public boolean replaceForSaaS(String key, Object value){
		return false;
	}
	public boolean replaceForSaaS(String key,Object value,int expirMins){
		return false;
	}
	public boolean replaceForSaaS(String key,Object value,Date expireTime){
		return false;
	}
	public boolean replaceWithSecondForSaaS(String key,Object value,long expireSeconds){
		return false;
	}

    /**
     * The overloads that take isAddRandomValue ignore the flag; no random offset reaches any
     * expiry, because nothing is stored.
     */
    @Override
    public Long expire(String key, int seconds, boolean isAddRandomValue) {
        return null;
    }

    @Override
    public boolean putWithSecond(String key, Object value, long expireSeconds, boolean isAddRandomValue) {
        return false;
    }

    @Override
    public boolean addBySecond(String key, Object value, int expireSecond, boolean isAddRandomValue) {
        return false;
    }

    /**
     * Returns null rather than an empty byte array, so a caller cannot read a length from the
     * result without a null check.
     */
    @Override
	public byte[] dump(String key) {
		return null;
	}
}
