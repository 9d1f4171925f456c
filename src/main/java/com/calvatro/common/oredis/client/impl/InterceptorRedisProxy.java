/*
 * Implements the Redis cache facade for one named pool by handing every data operation (strings,
 * counters, lists, hashes, sets, sorted sets, TTLs, transactions) to a single RedisInterceptor,
 * adding the pool name to each call. Almost no logic runs here: each method passes its arguments
 * through with the pool name inserted, and the interceptor chooses what to do with them. The only
 * work done locally is reading pool metadata (cache type and server list) from RedisAdmin by pool
 * name. The two fields are set once in the constructor and never reassigned.
 */
package com.calvatro.common.oredis.client.impl;

import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.client.RedisAdmin;
import com.calvatro.common.oredis.client.RedisInterceptor;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 拦截器代理类
 */
public class InterceptorRedisProxy implements RedisCacheProxy {
	/**
	 * Receives every cache operation this proxy serves, so whatever logic it and anything it calls
	 * add runs on each get, put, remove and structure command.
	 */
	private RedisInterceptor headInterceptor;
	/**
	 * Passed as an argument on every interceptor call and used as the lookup key into RedisAdmin,
	 * so it must name a configured pool.
	 */
	protected String poolName;

	/**
	 * Neither argument is checked; a null interceptor only fails with a NullPointerException at
	 * the first delegated call, and a null or unknown pool name fails in the metadata lookups.
	 */
	public InterceptorRedisProxy(String poolName,
			RedisInterceptor headInterceptorT) {
		this.poolName = poolName;
		this.headInterceptor = headInterceptorT;
	}

	public CacheType getCacheType() {
		// The pool config is fetched from RedisAdmin on every call, so a config change there shows
		// up here without rebuilding the proxy.
		return RedisAdmin.getPoolConfig(poolName).getType();
	}

	/**
	 * Returns only the keys of the pool's servers map and drops its Integer values; for a map with
	 * two entries the result has length 2, ordered as the map's keySet iterates.
	 */
	public String[] getCacheServerAddress() {
		String[] servers = null;
		try {
			Map<String, Integer> serversMap = RedisAdmin
					.getPoolConfig(poolName).getServers();
			// Sizing the array to the map makes toArray fill it in place instead of allocating a
			// second array.
			servers = new String[serversMap.size()];
			servers = serversMap.keySet().toArray(servers);
		} catch (Exception ignoreException) {
			ignoreException.printStackTrace();
		}
		return servers;
	}

	@Override
	public Object get(String key) {
		return headInterceptor.handleGet(poolName, key);
	}

	@Override
	public Object get(boolean needPrefix, String key) {
		// The needPrefix flag goes first to the interceptor, ahead of the pool name, matching that
		// overload's parameter order.
		return headInterceptor.handleGet(needPrefix, poolName, key);
	}

	@Override
	public Object get(String key, boolean needCompanyId) {
		return headInterceptor.handleGet(poolName, key, needCompanyId);
	}

	@Override
	public Object get(String key, String version) {
		return headInterceptor.handleGet(poolName, key, version);
	}

	@Override
	public String getString(String key) {
		// The cast is unchecked here; if the stored value is not a String, this throws
		// ClassCastException in the caller.
		return (String) headInterceptor.handleGet(poolName, key);
	}

	@Override
	public String getString(String key, String version) {
		// Same cast as the single-key version, so a non-String value under this key and version
		// also throws ClassCastException.
		return (String) headInterceptor.handleGet(poolName, key, version);
	}

	@Override
	public Map<String, Object> getMulti(String[] keys) {
		return headInterceptor.handleGetMulti(poolName, keys);
	}

	@Override
	public boolean put(String key, Object value) {
		return headInterceptor.handlePut(poolName, key, value);
	}

	@Override
	public boolean put(boolean needPrefix, String key, Object value) {
		return headInterceptor.handlePut(needPrefix, poolName, key, value);
	}

	@Override
	public boolean put(String key, Object value, int expirMins,
			boolean needCompanyId) {
		// expirMins is an int, so Java binds the int-typed handlePut overload together with the
		// needCompanyId flag.
		return headInterceptor.handlePut(poolName, key, value, expirMins,
				needCompanyId);
	}

	@Override
	public boolean put(String key, Object value, int expirMins) {
		// Because expirMins is an int, Java binds the int-parameter handlePut here, while
		// putWithSecond passes a long and binds a different overload; changing either type changes
		// which one runs.
		return headInterceptor.handlePut(poolName, key, value, expirMins);
	}

	@Override
	public boolean put(String key, Object value, Date expireTime) {
		return headInterceptor.handlePut(poolName, key, value, expireTime);
	}

	@Override
	public boolean putWithSecond(String key, Object value, long expireSeconds) {
		// expireSeconds is already a long, so no cast is needed to reach the long-parameter
		// handlePut.
		return headInterceptor.handlePut(poolName, key, value, expireSeconds);
	}

	@Override
	public boolean putWithSecond(boolean needPrefix, String key, Object value,
			long expireSeconds) {
		return headInterceptor.handlePut(needPrefix, poolName, key, value,
				expireSeconds);
	}

	@Override
	public boolean putWithSecond(String key, Object value, long expireSeconds,
			boolean isAddRandomValue) {
		// The long seconds value plus the boolean select a separate five-argument overload from
		// the plain seconds put.
		return headInterceptor.handlePut(poolName, key, value,
				expireSeconds, isAddRandomValue);
	}

	@Override
	public boolean remove(String key) {
		return headInterceptor.handleRemove(poolName, key);
	}

	@Override
	public boolean remove(boolean needPrefix, String key) {
		return headInterceptor.handleRemove(needPrefix, poolName, key);
	}

	@Override
	public boolean remove(String key, boolean needCompanyId) {
		return headInterceptor.handleRemove(poolName, key, needCompanyId);
	}

	@Override
	public boolean remove(String key, String version) {
		return headInterceptor.handleRemove(poolName, key, version);
	}

	@Override
	public void putString(String key, String value) {
		// The boolean returned by handlePut is thrown away, so a failed write is not reported to
		// putString callers.
		headInterceptor.handlePut(poolName, key, value);
	}

	@Override
	public void putString(String key, String value, int expirMins) {
		// Same int-minutes overload as put(key, value, expirMins), with its result also discarded.
		headInterceptor.handlePut(poolName, key, value, expirMins);
	}

	@Override
	public boolean add(String key, Object value) {
		return headInterceptor.handleAdd(poolName, key, value);
	}

	@Override
	public boolean add(String key, Object value, int expirMins) {
		return headInterceptor.handleAdd(poolName, key, value, expirMins);
	}

	@Override
	public boolean addBySecond(String key, Object value, int expireSecond) {
		// long selects the seconds-based overload instead of the minutes one
		return headInterceptor.handleAdd(poolName, key, value, (long) expireSecond);
	}

	@Override
	public boolean addBySecond(String key, Object value, int expireSecond, boolean isAddRandomValue) {
		// Unlike the three-argument form, the int is not cast here; Java resolves the handleAdd
		// overload by the int and boolean parameter list.
		return headInterceptor.handleAdd(poolName, key, value, expireSecond, isAddRandomValue);
	}

	@Override
	public byte[] dump(String key) {
		return headInterceptor.dump(poolName, key);
	}

	@Override
	public boolean putByCompanyId(String companyId, String key, Object value) {
		// The company id is the first argument, ahead of the pool name, in every company-scoped
		// interceptor call.
		return headInterceptor.handlePutCompanyId(companyId, poolName, key,
				value);
	}

	@Override
	public boolean putByCompanyId(String companyId, String key, Object value,
			int expirMins) {
		return headInterceptor.handlePutCompanyId(companyId, poolName, key,
				value, expirMins);
	}
	
	@Override
	public Object getByCompanyId(String companyID, String key) {
		return this.headInterceptor.handleGetCompanyId(companyID, poolName, key);
	}

	@Override
	public boolean putStringByCompanyId(String companyID, String key, String value) {
		return this.headInterceptor.handlePutCompanyId(companyID, poolName, key, value);
	}

	@Override
	public String getStringByCompanyId(String companyID, String key) {
		// Carries the same unchecked String cast as getString, so a non-String value under this
		// company and key throws ClassCastException.
		return (String) this.headInterceptor.handleGetCompanyId(companyID, poolName, key);
	}

	@Override
	public boolean addByCompanyId(String companyID, String key, Object value) {
		return this.headInterceptor.handleAddCompanyId(companyID, poolName, key, value);
	}

	@Override
	public boolean replaceByCompanyId(String companyId, String key, Object value) {
		return headInterceptor.handleReplaceCompanyId(companyId, poolName, key, value);
	}

	@Override
	public boolean removeByCompanyId(String companyId, String key) {
		return headInterceptor.handleRemoveCompanyId(companyId, poolName, key);
	}

	@Override
	public Long getCounter(String key) {
		return headInterceptor.getCounter(poolName, key);
	}

	@Override
	public boolean storeCounter(String key, long count) {
		return headInterceptor.storeCounter(poolName, key, count);
	}

	@Override
	public Long incr(String key) {
		// Fixes the step at 1, so incr(key) behaves as incr(key, 1).
		return headInterceptor.incr(poolName, key, 1L);
	}

	@Override
	public Long incr(String key, long count) {
		return headInterceptor.incr(poolName, key, count);
	}

	@Override
	public Long decr(String key) {
		// Fixes the step at 1, so decr(key) behaves as decr(key, 1).
		return headInterceptor.decr(poolName, key, 1L);
	}

	@Override
	public Long decr(String key, long count) {
		return headInterceptor.decr(poolName, key, count);
	}

	@Override
	public Long ttl(String key) {
		return headInterceptor.ttl(poolName, key);
	}

	@Override
	public Long ttlByCompanyId(String companyId, String key) {
		// Same interceptor method name as ttl(key), told apart only by the leading companyId
		// argument.
		return headInterceptor.ttl(companyId, poolName, key);
	}

	@Override
	public boolean exists(String key) {
		return headInterceptor.exists(poolName, key);
	}

	@Override
	public Long expire(String key, int seconds) {
		return headInterceptor.expire(poolName, key, seconds);
	}

	@Override
	public Long expire(String key, int seconds, boolean isAddRandomValue) {
		return headInterceptor.expire(poolName, key, seconds, isAddRandomValue);
	}

	@Override
	public Long expireByCompany(String companyId, String key, int seconds) {
		// Uses the same interceptor method name as the other expire calls, with companyId placed
		// first to select the company-scoped overload.
		return headInterceptor.expire(companyId, poolName, key, seconds);
	}

	@Override
	public Long persist(String key) {
		return headInterceptor.persist(poolName, key);
	}

	@Override
	public Set<String> keys(String pattern) {
		return headInterceptor.keys(poolName, pattern);
	}
	@Override
	public Set<String> keys(String pattern, boolean addCompanyId) {
		// The addCompanyId flag is passed straight through and is applied inside the interceptor.
		return headInterceptor.keys(poolName, pattern,addCompanyId);
	}

	@Override
	public String type(String key) {
		return headInterceptor.type(poolName, key);
	}

	@Override
	public TransactionOperatorWrap multi(String key) {
		// Returns the interceptor's transaction wrapper unchanged, so the caller holds and drives
		// it.
		return headInterceptor.multi(poolName, key);
	}

	@Override
	public Long lPush(String key, Object... value) {
		// The varargs values arrive as one Object array and are handed on as that array; calling
		// with no values passes an empty array.
		return headInterceptor.lPush(poolName, key, value);
	}

	@Override
	public Long rPush(String key, Object... value) {
		return headInterceptor.rPush(poolName, key, value);
	}

	@Override
	public Long lPushX(String key, Object value) {
		return headInterceptor.lPushX(poolName, key, value);
	}

	@Override
	public Long rPushX(String key, Object value) {
		return headInterceptor.rPushX(poolName, key, value);
	}

	@Override
	public Object lPop(String key) {
		return headInterceptor.lPop(poolName, key);
	}

	@Override
	public Object rPop(String key) {
		return headInterceptor.rPop(poolName, key);
	}

	@Override
	public Object bLPop(int timeout, String key) {
		// The pool name is put first and the timeout keeps its place ahead of the key.
		return headInterceptor.bLPop(poolName, timeout, key);
	}

	@Override
	public Object bRPop(int timeout, String key) {
		return headInterceptor.bRPop(poolName, timeout, key);
	}

	@Override
	public Long lLen(String key) {
		return headInterceptor.lLen(poolName, key);
	}

	@Override
	public Long lInsert(String key, BinaryClient.LIST_POSITION listPosition, Object value,
			Object insertValue) {
		// The argument order shifts here: listPosition moves from second to third, ahead of the
		// pivot value and the value to insert.
		return headInterceptor.lInsert(poolName, key, listPosition, value,
				insertValue);
	}

	@Override
	public boolean lSet(String key, long index, Object value) {
		return headInterceptor.lSet(poolName, key, index, value);
	}

	@Override
	public Object lIndex(String key, long index) {
		return headInterceptor.lIndex(poolName, key, index);
	}

	@Override
	public Long hDel(String key, Object... field) {
		return headInterceptor.hDel(poolName, key, field);
	}

	@Override
	public boolean hExists(String key, Object field) {
		return headInterceptor.hExists(poolName, key, field);
	}

	@Override
	public Set<Object> hKeys(String key) {
		return headInterceptor.hKeys(poolName, key);
	}

	@Override
	public Long hLen(String key) {
		return headInterceptor.hLen(poolName, key);
	}

	@Override
	public Object hGet(String key, Object field) {
		return headInterceptor.hGet(poolName, key, field);
	}

	@Override
	public Map<Object, Object> hGetAll(String key) {
		return headInterceptor.hGetAll(poolName, key);
	}

	@Override
	public List<Object> hMGet(String key, Object... field) {
		return headInterceptor.hMGet(poolName, key, field);
	}

	@Override
	public Long hSet(String key, Object field, Object value) {
		return headInterceptor.hSet(poolName, key, field, value);
	}

	@Override
	public Long hAdd(String key, Object field, Object value) {
		return headInterceptor.hAdd(poolName, key, field, value);
	}

	@Override
	public boolean hMSet(String key, Map<Object, Object> value) {
		return headInterceptor.hMSet(poolName, key, value);
	}

	@Override
	public boolean lTrim(String key, long start, long end) {
		return headInterceptor.lTrim(poolName, key, start, end);
	}

	@Override
	public List<Object> lRange(String key, long start, long end) {
		return headInterceptor.lRange(poolName, key, start, end);
	}

	@Override
	public Long lRem(String key, long count, Object value) {
		return headInterceptor.lRem(poolName, key, count, value);
	}

	@Override
	public Long sAdd(String key, Object... object) {
		return headInterceptor.sAdd(poolName, key, object);
	}

	@Override
	public Long sCard(String key) {
		return headInterceptor.sCard(poolName, key);
	}

	@Override
	public Boolean sIsMember(String key, Object object) {
		return headInterceptor.sIsMember(poolName, key, object);
	}

	@Override
	public Set<Object> sMembers(String key) {
		return headInterceptor.sMembers(poolName, key);
	}

	@Override
	public Object sPop(String key) {
		return headInterceptor.sPop(poolName,key);
	}

	@Override
	public List<Object> sRandMembers(String key, int count) {
		return headInterceptor.sRandMembers(poolName, key, count);
	}

	@Override
	public Long sRem(String key, Object... object) {
		return headInterceptor.sRem(poolName, key, object);
	}

	@Override
	public Long zADD(String key, double score, Object member) {
		// The upper-case proxy names map one-to-one onto camel-case interceptor methods; nothing
		// besides the name changes.
		return headInterceptor.zAdd(poolName, key, score, member);
	}

	@Override
	public Long zCARD(String key) {
		return headInterceptor.zCard(poolName, key);
	}

	@Override
	public Long zCOUNT(String key, double min, double max) {
		return headInterceptor.zCount(poolName, key, min, max);
	}

	@Override
	public List<Object> zRANGE(String key, int start, int stop) {
		return headInterceptor.zRange(poolName, key, start, stop);
	}
	
	@Override
	public Map<Double,Object> zRANGEAndScore(String key, int start, int stop) {
		// The result is keyed by score, so two members with the same score cannot appear as
		// separate entries in this map.
		return headInterceptor.zRangeAndScore(poolName, key, start, stop);
	}


	@Override
	public List<Object> zRANGEByScore(String key, double min, double max) {
		return headInterceptor.zRangeByScore(poolName, key, min, max);
	}
	@Override
	public Map<Double,Object>zRANGEAndSCOREByScore(String key, double min, double max) {
		// Keyed by score like zRANGEAndScore, so members sharing a score cannot appear as separate
		// map entries.
		return headInterceptor.zRangeAndSCOREByScore(poolName, key, min, max);
	}

	@Override
	public Long zRANK(String key, Object member) {
		return headInterceptor.zRank(poolName, key, member);
	}

	@Override
	public Long zREM(String key, Object... members) {
		return headInterceptor.zRem(poolName, key, members);
	}

	@Override
	public Double zScore(String key, Object member) {
		return headInterceptor.zScore(poolName, key, member);
	}

	@Override
	public Double zIncrby(String key, Double increment, Object member) {
		// The increment is a boxed Double and is passed on unchecked, so null reaches the
		// interceptor as is.
		return headInterceptor.zIncrby(poolName, key, increment, member);
	}

	public String getPoolName() {
		return poolName;
	}

	/**
	 * Exposes the same interceptor instance this proxy delegates to, so callers can use it outside
	 * the proxy.
	 */
	public RedisInterceptor getHeadInterceptor() {
		return headInterceptor;
	}

}
