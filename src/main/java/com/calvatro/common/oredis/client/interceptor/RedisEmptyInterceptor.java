/*
 * Implements every RedisInterceptor operation as a pure pass-through. Each method hands its
 * arguments, in the same order and unchanged, to the interceptor returned by getNextHandler, and
 * returns that call's result as is. A chain is built by calling setNextHandler on each link before
 * use. A subclass can override only the operations it wants to change and inherit forwarding for
 * all the others. The class keeps no state besides the next-handler reference, adds no checks,
 * conversions or error handling, and lets any exception from the next link reach the caller.
 */
package com.calvatro.common.oredis.client.interceptor;

import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.oredis.client.RedisInterceptor;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 *缓存拦截器：
 *提供组装，并在客户端对接口做某些操作
 *
 */
public class RedisEmptyInterceptor implements RedisInterceptor {

	/**
	 * Next link of the chain, protected so subclasses can read it directly. It starts null and
	 * stays null until setNextHandler runs; while it is null, every forwarding method below fails
	 * with a NullPointerException.
	 */
	protected RedisInterceptor nextHandler;

	/**
	 * Every forwarding method goes through this getter rather than the field. A subclass that
	 * overrides it therefore redirects all operations at once, without touching the individual
	 * methods.
	 */
	@Override
	public RedisInterceptor getNextHandler() {
		return nextHandler;
	}
	/**
	 * Replaces the link with no null check and no locking. The field is neither volatile nor
	 * guarded, so set it before the interceptor is shared between threads.
	 */
	@Override
	public void setNextHandler(RedisInterceptor nextHandler) {
		this.nextHandler = nextHandler;
	}

	/**
	 * The four handleGet overloads differ only in the extra flag or version string they carry.
	 * Java picks among them at compile time by parameter types, and each forwards to the overload
	 * with the same signature on the next link, so the flag or version is read there, never here.
	 */
	@Override
	public Object handleGet(String poolName, String key, boolean needCompanyId) {
		return getNextHandler().handleGet(poolName, key, needCompanyId);
	}
	@Override
	public Object handleGet(String poolName, String key) {
		return getNextHandler().handleGet(poolName, key);
	}
	/**
	 * The boolean comes first here and last in the needCompanyId overload above. Keep that order
	 * when forwarding, because moving it would select the other overload instead.
	 */
	@Override
	public Object handleGet(boolean needPrefix, String poolName, String key) {
		return getNextHandler().handleGet(needPrefix, poolName, key);
	}
	@Override
	public Object handleGet(String poolName, String key, String version) {
		return getNextHandler().handleGet(poolName, key, version);
	}
	/**
	 * The keys array is passed on as the same reference, so any change the next link makes to it
	 * is visible to the caller. A null or empty array is forwarded without a check.
	 */
	@Override
	public Map<String, Object> handleGetMulti(String poolName, String[] keys) {
		return getNextHandler().handleGetMulti(poolName, keys);
	}
	/**
	 * The put overloads express lifetime in three ways: int expirMins, long expireSeconds or an
	 * absolute Date. For example, handlePut(pool, key, v, 30) binds to the int minutes overload,
	 * while 30L binds to the long seconds one, so callers must type the argument to match the unit
	 * they mean.
	 */
	@Override
	public boolean handlePut(String poolName, String key, Object value) {
		return getNextHandler().handlePut(poolName, key, value);
	}
	@Override
	public boolean handlePut(boolean needPrefix, String poolName, String key, Object value) {
		return getNextHandler().handlePut(needPrefix, poolName, key, value);
	}
	@Override
	public boolean handlePut(String poolName, String key, Object value,	int expirMins, boolean needCompanyId) {
		return getNextHandler().handlePut(poolName, key, value, expirMins, needCompanyId);
	}
	@Override
	public boolean handlePut(String poolName, String key, Object value, int expirMins) {
		return getNextHandler().handlePut(poolName, key, value, expirMins);
	}
	@Override
	public boolean handlePut(String poolName, String key, Object value,long expireSeconds) {
		return getNextHandler().handlePut(poolName, key, value, expireSeconds);
	}
	@Override
	public boolean handlePut(boolean needPrefix, String poolName, String key,Object value, long expireSeconds) {
		return getNextHandler().handlePut(needPrefix, poolName, key, value, expireSeconds);
	}
	/**
	 * The isAddRandomValue flag is forwarded untouched. Whatever it alters is decided by a later
	 * link, since this class never reads it.
	 */
	@Override
	public boolean handlePut(String poolName, String key, Object value, long expireSeconds, boolean isAddRandomValue) {
		return getNextHandler().handlePut(poolName,key,value,expireSeconds,isAddRandomValue);
	}
	/**
	 * The Date reference is handed on without copying or validation, so a null or past time
	 * reaches the next link as is.
	 */
	@Override
	public boolean handlePut(String poolName, String key, Object value, Date expireTime) {
		return getNextHandler().handlePut(poolName, key, value, expireTime);
	}
	/**
	 * The remove overloads mirror the handleGet ones: plain, prefix flag first, company flag last,
	 * and version string. Each is routed to the identical signature downstream.
	 */
	@Override
	public boolean handleRemove(String poolName, String key) {
		return getNextHandler().handleRemove(poolName, key);
	}
	@Override
	public boolean handleRemove(boolean needPrefix, String poolName, String key) {
		return getNextHandler().handleRemove(needPrefix, poolName, key);
	}
	@Override
	public boolean handleRemove(String poolName, String key,boolean needCompanyId) {
		return getNextHandler().handleRemove(poolName, key, needCompanyId);
	}
	@Override
	public boolean handleRemove(String poolName, String key, String version) {
		return getNextHandler().handleRemove(poolName, key, version);
	}
	/**
	 * The add overloads use the same lifetime rule as put: int means minutes, long means seconds,
	 * and Date is an absolute time. The boolean result is exactly what the next link reports.
	 */
	@Override
	public boolean handleAdd(String poolName, String key, Object value) {
		return getNextHandler().handleAdd(poolName, key, value);
	}
	@Override
	public boolean handleAdd(String poolName, String key, Object value,int expirMins) {
		return getNextHandler().handleAdd(poolName, key, value, expirMins);
	}
	@Override
	public boolean handleAdd(String poolName, String key, Object value,	Date expireTime) {
		return getNextHandler().handleAdd(poolName, key, value, expireTime);
	}
	@Override
	public boolean handleAdd(String poolName, String key, Object value,long expireSeconds) {
		return getNextHandler().handleAdd(poolName, key, value, expireSeconds);
	}
	@Override
	public boolean handleAdd(String poolName, String key, Object value,long expireSeconds, boolean isAddRandomValue) {
		return getNextHandler().handleAdd(poolName,key,value,expireSeconds,isAddRandomValue);
	}
	/**
	 * incr and decr return a boxed Long, so a null from the next link reaches the caller
	 * unchanged. An override that unboxed it into a long would throw a NullPointerException in
	 * that case.
	 */
	@Override
	public Long incr(String poolName, String key, long inc) {
		return getNextHandler().incr(poolName, key, inc);
	}
	/**
	 * The amount is named inc here as well and is forwarded with its sign unchanged. Any negation
	 * needed for decrementing is left to the next link.
	 */
	@Override
	public Long decr(String poolName, String key, long inc) {
		return getNextHandler().decr(poolName, key, inc);
	}
	/**
	 * storeCounter reports only success or failure, unlike incr and decr, which hand back the
	 * counter value from the next link.
	 */
	@Override
	public boolean storeCounter(String poolName, String key, long inc) {
		return getNextHandler().storeCounter(poolName, key, inc);
	}
	@Override
	public boolean storeCounter(String poolName, String key, long inc,	int expirMins) {
		return getNextHandler().storeCounter(poolName, key, inc, expirMins);
	}
	@Override
	public Long getCounter(String poolName, String key) {
		return getNextHandler().getCounter(poolName, key);
	}
	/**
	 * The replace overloads follow the same int-minutes, long-seconds and Date pattern as put and
	 * add, each forwarding to its exact counterpart.
	 */
	@Override
	public boolean handleReplace(String poolName, String key, Object value) {
		return getNextHandler().handleReplace(poolName, key, value);
	}
	@Override
	public boolean handleReplace(String poolName, String key, Object value,	int expirMins) {
		return getNextHandler().handleReplace(poolName, key, value, expirMins);
	}
	@Override
	public boolean handleReplace(String poolName, String key, Object value,	Date expireTime) {
		return getNextHandler().handleReplace(poolName, key, value, expireTime);
	}
	@Override
	public boolean handleReplace(String poolName, String key, Object value, long expireSeconds) {
		return getNextHandler().handleReplace(poolName, key, value, expireSeconds);
	}
	@Override
	public boolean handleReplace(String poolName, String key, Object value, long expireSeconds, boolean isAddRandomValue) {
		return getNextHandler().handleReplace(poolName,key,value,expireSeconds,isAddRandomValue);
	}
	/**
	 * In the CompanyId family the id comes first, before poolName, and every method forwards it in
	 * that same first position.
	 */
	@Override
	public boolean handlePutCompanyId(String id, String poolName, String key,	Object value) {
		return getNextHandler().handlePutCompanyId(id, poolName, key, value);
	}
	@Override
	public boolean handlePutCompanyId(String id, String poolName, String key,	Object value, int expirMins) {
		return getNextHandler().handlePutCompanyId(id, poolName, key, value, expirMins);
	}
	@Override
	public Object handleGetCompanyId(String id, String poolName, String key) {
		return getNextHandler().handleGetCompanyId(id, poolName, key);
	}
	@Override
	public boolean handleRemoveCompanyId(String id, String poolName, String key) {
		return getNextHandler().handleRemoveCompanyId(id, poolName, key);
	}
	@Override
	public boolean handleAddCompanyId(String id, String poolName, String key,	Object value) {
		return getNextHandler().handleAddCompanyId(id, poolName, key, value);
	}
	@Override
	public boolean handleReplaceCompanyId(String id, String poolName,String key, Object value) {
		return getNextHandler().handleReplaceCompanyId(id, poolName, key, value);
	}
	@Override
	public boolean storeCounterCompanyId(String id, String poolName, String key, long inc) {
		return getNextHandler().storeCounterCompanyId(id, poolName, key, inc);
	}
	/**
	 * These company counter methods return a primitive long, unlike incr and decr above. The next
	 * link's result therefore arrives already unboxed, and a null cannot pass through.
	 */
	@Override
	public long incrCompanyId(String id, String poolName, String key, long inc) {
		return getNextHandler().incrCompanyId(id, poolName, key, inc);
	}
	@Override
	public long decrCompanyId(String id, String poolName, String key, long inc) {
		return getNextHandler().decrCompanyId(id, poolName, key, inc);
	}
	@Override
	public long getCounterCompanyId(String id, String poolName, String key) {
		return getNextHandler().getCounterCompanyId(id, poolName, key);
	}
	/**
	 * Whether the key is created or incremented is decided entirely by the next link; this method
	 * only relays the resulting value.
	 */
	@Override
	public long addOrIncrCompanyId(String id, String poolName, String key,long inc) {
		return getNextHandler().addOrIncrCompanyId(id, poolName, key, inc);
	}
	@Override
	public long addOrDecrCompanyId(String id, String poolName, String key,long inc) {
		return getNextHandler().addOrDecrCompanyId(id, poolName, key, inc);
	}


	/**
	 * The two ttl overloads differ only by a leading companyId string. A call with three String
	 * arguments binds to the company overload, and one with two binds to this one.
	 */
	@Override
	public Long ttl(String poolName, String key) {
		return getNextHandler().ttl(poolName, key);
	}
	@Override
	public Long ttl(String companyId,String poolName, String key) {
		return getNextHandler().ttl(companyId,poolName, key);
	}
	@Override
	public boolean exists(String poolName, String key) {
		return getNextHandler().exists(poolName, key);
	}
	/**
	 * Seconds is an int here, unlike the long seconds taken by the put and add methods, so a
	 * lifetime must fit in an int before it reaches this call.
	 */
	@Override
	public Long expire(String poolName, String key, int seconds) {
		return getNextHandler().expire(poolName, key, seconds);
	}
	@Override
	public Long expire(String poolName, String key, int seconds, boolean isAddRandomValue) {
		return getNextHandler().expire(poolName,key,seconds,isAddRandomValue);
	}
	@Override
	public Long expire(String companyId,String poolName, String key, int seconds) {
		return getNextHandler().expire(companyId,poolName, key, seconds);
	}
	@Override
	public Long persist(String poolName, String key) {
		return getNextHandler().persist(poolName, key);
	}
	/**
	 * The pattern is forwarded verbatim. Matching, and any company handling selected by
	 * addCompanyId, happen downstream.
	 */
	@Override
	public Set<String> keys(String poolName, String pattern) {
		return getNextHandler().keys(poolName, pattern);
	}
	@Override
	public Set<String> keys(String poolName, String pattern,boolean addCompanyId) {
		return getNextHandler().keys(poolName, pattern,addCompanyId);
	}
	@Override
	public String type(String poolName, String key) {
		return getNextHandler().type(poolName, key);
	}
	/**
	 * The transaction wrapper comes straight from the next link and this class does not wrap it,
	 * so operations made through it do not pass through this link.
	 */
	@Override
	public TransactionOperatorWrap multi(String poolName, String key) {
		return getNextHandler().multi(poolName, key);
	}
	/**
	 * The varargs array is given to the next link's varargs parameter as the array itself, not
	 * wrapped again. Three values therefore arrive as three elements, and a call with no values
	 * forwards an empty array.
	 */
	@Override
	public Long lPush(String poolName, String key, Object... args) {
		return getNextHandler().lPush(poolName, key, args);
	}
	@Override
	public Long rPush(String poolName, String key, Object... args) {
		return getNextHandler().rPush(poolName, key, args);
	}
	@Override
	public Long lPushX(String poolName, String key, Object... args) {
		return getNextHandler().lPushX(poolName, key, args);
	}
	@Override
	public Long rPushX(String poolName, String key, Object... args) {
		return getNextHandler().rPushX(poolName, key, args);
	}
	@Override
	public Object lPop(String poolName, String key) {
		return getNextHandler().lPop(poolName, key);
	}
	@Override
	public Object rPop(String poolName, String key) {
		return getNextHandler().rPop(poolName, key);
	}
	/**
	 * Here the timeout sits between poolName and key, unlike the other list methods, and it is
	 * forwarded in that same position. The call blocks for as long as the next link waits.
	 */
	@Override
	public Object bLPop(String poolName, int timeout, String key) {
		return getNextHandler().bLPop(poolName, timeout, key);
	}
	@Override
	public Object bRPop(String poolName, int timeout, String key) {
		return getNextHandler().bRPop(poolName, timeout, key);
	}
	@Override
	public Long lLen(String poolName, String key) {
		return getNextHandler().lLen(poolName, key);
	}
	/**
	 * The BinaryClient.LIST_POSITION value is forwarded unchanged, together with the pivot and the
	 * value to insert.
	 */
	@Override
	public Long lInsert(String poolName, String key, BinaryClient.LIST_POSITION listPosition,Object pivot, Object value) {
		return getNextHandler().lInsert(poolName, key, listPosition, pivot, value);
	}
	@Override
	public boolean lSet(String poolName, String key, long index, Object value) {
		return getNextHandler().lSet(poolName, key, index, value);
	}
	/**
	 * The count is forwarded with its sign intact, so any meaning tied to a positive, negative or
	 * zero count is applied downstream.
	 */
	@Override
	public Long lRem(String poolName, String key, long count, Object value) {
		return getNextHandler().lRem(poolName, key, count, value);
	}
	/**
	 * start and end are passed through without range checks. Negative indices, or a start greater
	 * than end, are left for the next link to handle.
	 */
	@Override
	public boolean lTrim(String poolName, String key, long start, long end) {
		return getNextHandler().lTrim(poolName, key, start, end);
	}
	@Override
	public Object lIndex(String poolName, String key, long index) {
		return getNextHandler().lIndex(poolName, key, index);
	}
	@Override
	public List<Object> lRange(String poolName, String key, long start, long end) {
		return getNextHandler().lRange(poolName, key, start, end);
	}
	/**
	 * The field names use the same varargs forwarding as lPush: the array is passed as is, and an
	 * empty call sends an empty array.
	 */
	@Override
	public Long hDel(String poolName, String key, Object... field) {
		return getNextHandler().hDel(poolName, key, field);
	}
	@Override
	public boolean hExists(String poolName, String key, Object field) {
		return getNextHandler().hExists(poolName, key, field);
	}
	@Override
	public Set<Object> hKeys(String poolName, String key) {
		return getNextHandler().hKeys(poolName, key);
	}
	@Override
	public Long hLen(String poolName, String key) {
		return getNextHandler().hLen(poolName, key);
	}
	@Override
	public Object hGet(String poolName, String key, Object field) {
		return getNextHandler().hGet(poolName, key, field);
	}
	@Override
	public Map<Object, Object> hGetAll(String poolName, String key) {
		return getNextHandler().hGetAll(poolName, key);
	}
	@Override
	public List<Object> hMGet(String poolName, String key, Object... fields) {
		return getNextHandler().hMGet(poolName, key, fields);
	}
	@Override
	public Long hSet(String poolName, String key, Object field, Object value) {
		return getNextHandler().hSet(poolName, key, field, value);
	}
	@Override
	public Long hAdd(String poolName, String key, Object field, Object value) {
		return getNextHandler().hAdd(poolName, key, field, value);
	}
	/**
	 * The map is forwarded as the same reference, and a null or empty map is not checked here.
	 */
	@Override
	public boolean hMSet(String poolName, String key, Map<Object, Object> map) {
		return getNextHandler().hMSet(poolName, key, map);
	}
	@Override
	public Long sAdd(String poolName, String key, Object... member) {
		return getNextHandler().sAdd(poolName, key, member);
	}
	@Override
	public Long sRem(String poolName, String key, Object... member) {
		return getNextHandler().sRem(poolName, key, member);
	}
	@Override
	public Long sCard(String poolName, String key) {
		return getNextHandler().sCard(poolName, key);
	}
	@Override
	public Boolean sIsMember(String poolName, String key, Object member) {
		return getNextHandler().sIsMember(poolName, key, member);
	}
	@Override
	public Set<Object> sMembers(String poolName, String key) {
		return getNextHandler().sMembers(poolName, key);
	}
	@Override
	public Object sPop(String poolName, String key) {
		return getNextHandler().sPop(poolName, key);
	}
	@Override
	public List<Object> sRandMembers(String poolName, String key, int count) {
		return getNextHandler().sRandMembers(poolName, key, count);
	}
	/**
	 * The score and the member are forwarded unchanged; the returned count comes from the next
	 * link.
	 */
	@Override
	public Long zAdd(String poolName, String key, double score, Object member) {
		return getNextHandler().zAdd(poolName, key, score, member);
	}
	@Override
	public Long zCard(String poolName, String key) {
		return getNextHandler().zCard(poolName, key);
	}
	@Override
	public Long zCount(String poolName, String key, double min, double max) {
		return getNextHandler().zCount(poolName, key, min, max);
	}
	@Override
	public List<Object> zRange(String poolName, String key, int start, int stop) {
		return getNextHandler().zRange(poolName, key, start, stop);
	}
	@Override
	public Map<Double, Object> zRangeAndScore(String poolName, String key,int start, int end) {
		return getNextHandler().zRangeAndScore(poolName, key, start, end);
	}
	@Override
	public List<Object> zRangeByScore(String poolName, String key, double min,double max) {
		return getNextHandler().zRangeByScore(poolName, key, min, max);
	}
	@Override
	public Map<Double, Object> zRangeAndSCOREByScore(String poolName,String key, double min, double max) {
		return getNextHandler().zRangeAndSCOREByScore(poolName, key, min, max);
	}
	@Override
	public Long zRank(String poolName, String key, Object member) {
		return getNextHandler().zRank(poolName, key, member);
	}
	@Override
	public Long zRem(String poolName, String key, Object... members) {
		return getNextHandler().zRem(poolName, key, members);
	}
	@Override
	public Double zScore(String poolName, String key, Object member) {
		return getNextHandler().zScore(poolName, key, member);
	}
	/**
	 * The increment is a boxed Double and is forwarded without unboxing, so a null score is not
	 * rejected by this class.
	 */
	@Override
	public Double zIncrby(String poolName, String key, Double score, Object member) {
		return getNextHandler().zIncrby(poolName, key, score, member);
	}
	/**
	 * The ForSaaS family repeats get, put, remove, add, counter and replace with the same argument
	 * shapes as the plain methods. Each forwards to its own ForSaaS counterpart on the next link,
	 * never to a plain method.
	 */
	@Override
	public Object handleGetForSaaS(String poolName, String key) {
		return getNextHandler().handleGetForSaaS(poolName, key);
	}
	@Override
	public Object handleGetForSaaS(String poolName, String key, String version) {
		return getNextHandler().handleGetForSaaS(poolName, key, version);
	}
	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value) {
		return getNextHandler().handlePutForSaaS(poolName, key, value);
	}
	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value,long expireSeconds) {
		return getNextHandler().handlePutForSaaS(poolName, key, value, expireSeconds);
	}
	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value,	int expirMins) {
		return getNextHandler().handlePutForSaaS(poolName, key, value, expirMins);
	}
	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value,	Date expireTime) {
		return getNextHandler().handlePutForSaaS(poolName, key, value, expireTime);
	}
	@Override
	public boolean handleRemoveForSaaS(String poolName, String key) {
		return getNextHandler().handleRemoveForSaaS(poolName, key);
	}
	@Override
	public boolean handleRemoveForSaaS(String poolName, String key,	String version) {
		return getNextHandler().handleRemoveForSaaS(poolName, key, version);
	}
	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value) {
		return getNextHandler().handleAddForSaaS(poolName, key, value);
	}
	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value,int expirMins) {
		return getNextHandler().handleAddForSaaS(poolName, key, value, expirMins);
	}
	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value,	Date expireTime) {
		return getNextHandler().handleAddForSaaS(poolName, key, value, expireTime);
	}
	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value,long expireSeconds) {
		return getNextHandler().handleAddForSaaS(poolName, key, value, expireSeconds);
	}
	/**
	 * incrForSaaS returns a primitive long while decrForSaaS returns a boxed Long. An override
	 * must keep each return type exactly as declared, since a change would no longer override.
	 */
	@Override
	public long incrForSaaS(String poolName, String key, long inc) {
		return getNextHandler().incrForSaaS(poolName, key, inc);
	}
	@Override
	public Long decrForSaaS(String poolName, String key, long inc) {
		return getNextHandler().decrForSaaS(poolName, key, inc);
	}
	@Override
	public boolean storeCounterForSaaS(String poolName, String key, long inc) {
		return getNextHandler().storeCounterForSaaS(poolName, key, inc);
	}
	@Override
	public boolean storeCounterForSaaS(String poolName, String key, long inc,int expirMins) {
		return getNextHandler().storeCounterForSaaS(poolName, key, inc, expirMins);
	}
	/**
	 * The byte array from the next link is returned as the same reference, without copying.
	 */
	@Override
	public byte[] dump(String poolName, String key) {
		return getNextHandler().dump(poolName, key);
	}

	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value) {
		return getNextHandler().handleReplaceForSaaS(poolName,key,value);
	}
	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, int expirMins) {
		return getNextHandler().handleReplaceForSaaS(poolName,key,value,expirMins);
	}
	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, Date expireTime) {
		return getNextHandler().handleReplaceForSaaS(poolName,key,value,expireTime);
	}
	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, long expireSeconds) {
		return getNextHandler().handleReplaceForSaaS(poolName,key,value,expireSeconds);
	}
	/**
	 * The CAS methods are forwarded like all the others. Any comparison happens in a later link,
	 * because this class holds no per-key state.
	 */
	@Override
	public Object handleCasGet(String poolName, String key) {
		return getNextHandler().handleCasGet(poolName, key);
	}
	@Override
	public boolean handleCasPut(String poolName, String key, Object value) {
		return getNextHandler().handleCasPut(poolName,key,value);
	}
	@Override
	public boolean handleCasPut(String poolName, String key, Object value, int expirMins) {
		return getNextHandler().handleCasPut(poolName,key,value,expirMins);
	}
	/**
	 * The CacheValue from the next link is handed back as is, and the put methods below take a
	 * CacheValue in the same way.
	 */
	@Override
	public CacheValue handleCasGetWithVersion(String poolName, String key) {
		return getNextHandler().handleCasGetWithVersion(poolName, key);
	}
	@Override
	public  boolean handleCasPutWithVersion(String poolName, String key, CacheValue value) {
		return getNextHandler().handleCasPutWithVersion(poolName,key,value);
	}
	@Override
	public  boolean handleCasPutWithVersion(String poolName, String key, CacheValue value, int expirMins) {
		return getNextHandler().handleCasPutWithVersion(poolName,key,value,expirMins);
	}

}
