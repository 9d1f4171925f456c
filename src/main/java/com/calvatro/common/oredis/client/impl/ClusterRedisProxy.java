/*
 * Implements the cache client operations on one Redis Cluster client (a JedisClusterX) that
 * RedisAdmin holds for the configured pool. Each public method normalizes the key with the
 * inherited getGoodKey variants, serializes keys and values to bytes with RCodeHandler, runs the
 * matching cluster command and decodes the reply. Single-value writes go through finalPut into
 * finalPutWithExpiredMillisecond. Plain reads go through finalGet, which can put a per-pool local
 * Ehcache in front of Redis. Key-level commands, pops and set reads share finalCommonKeyOperation,
 * finalPop and finalSetGet. Most methods catch failures, log them, often send an asynchronous
 * error record through MonitorSendUtil, and return null, false or 0 instead of throwing; dump has
 * no error handling at all.
 */
package com.calvatro.common.oredis.client.impl;

import com.cache.redis.clients.jedis.BinaryClient;
import com.cache.redis.clients.jedis.JedisClusterX;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.client.AbstractRedisProxy;
import com.calvatro.common.oredis.client.RedisAdmin;
import com.calvatro.common.oredis.client.conf.LocalCacheInstance;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.common.oredis.constant.RedisConstant;
import com.calvatro.common.oredis.io.RCodeHandler;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;
import com.calvatro.common.oredis.util.JedisUtil;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.GenerateRandomValueUtil;
import com.calvatro.common.utils.MonitorSendUtil;
import com.calvatro.common.utils.OcacheMonitorUtil;
import com.calvatro.common.utils.SystemUtil;
import com.calvatro.swift.comm.model.CommModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.ehcache.Cache;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.ListPosition;
import redis.clients.jedis.Tuple;

/**
 * jedis集群客户端操作的代理类
 */
public class ClusterRedisProxy extends AbstractRedisProxy{

	private static final Logger logger= LoggerFactory.getLogger(ClusterRedisProxy.class);
	/**
	 * Single cluster client shared by every operation in this proxy. It is assigned once in the
	 * constructor and never reassigned here, so all commands, cluster-node scans and transactions
	 * go through the same instance.
	 */
	protected JedisClusterX jedis;
	public ClusterRedisProxy(RedisPoolConfig redisPoolConfig){
		super(redisPoolConfig);
		// Looks up the client registered under the pool name and casts it. The registry must hold
		// a JedisClusterX for this pool, otherwise construction fails with a ClassCastException.
		// The parent constructor has already received the config before this lookup.
		this.jedis=(JedisClusterX)RedisAdmin.getClient(redisPoolConfig.getPoolName());
	}

	/**
	 * Hands out the same instance held in jedis, typed as a plain JedisCluster. Callers who use it
	 * directly skip the key normalization, encoding, logging and monitor reporting done by this
	 * proxy.
	 */
	@Override
	public JedisCluster getClient() {
		return jedis;
	}
	/**
	 * 存放数据使用默认缓存时间
	 *
	 * @param key
	 * @param value
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean put(String key, Object value) {
		// Converts the configured default expiry from minutes to seconds before delegating. For
		// example, a default of 30 minutes gives 1800 seconds, which finalPut later turns into
		// 1,800,000 milliseconds.
		return put(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
	}

	/**
	 * 存放数据使用默认缓存时间
	 *
	 * @param needPrefix
	 * @param key
	 * @param value
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean put(boolean needPrefix, String key, Object value) {
		// Uses the same default-expiry conversion as put(key, value), but builds the key with
		// getGoodKey(needPrefix, key). No random offset is added to the expiry.
		return finalPut(getGoodKey(needPrefix, key), value, poolConfig.getDefaultExpiryMinutes() * 60L,
				RedisConstant.PutType.SET, true);
	}

	/**
	 * 存放数据使用指定的缓存时间
	 *
	 * @param key
	 * @param value
	 * @param expireSeconds 默认过期时间，以秒为单位
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean put(String key, Object value, Long expireSeconds) {
		// The value is stored wrapped (isWarp true). A null or non-positive expireSeconds stores
		// the key with no expiry at all.
		return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.SET, true);
	}

	/**
	 * 存放数据使用指定的缓存时间
	 *
	 * @param key
	 * @param value
	 * @param expireSeconds 默认过期时间，以秒为单位
	 * @param isAddRandomValue 是否需要添加随机值，避免缓存批量失效
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean put(String key, Object value, Long expireSeconds, boolean isAddRandomValue) {
		// With isAddRandomValue true, the expiry is shifted by GenerateRandomValueUtil so that
		// keys written together do not all expire at once. With false, this behaves like the
		// three-argument overload.
		return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.SET, true, isAddRandomValue);
	}

	/**
	 * 存放数据使用指定的缓存时间
	 *
	 * @param needPrefix key在之后是否需要拼接版本号
	 * @param key
	 * @param value
	 * @param expireSeconds 默认过期时间，以秒为单位
	 * @param isAddRandomValue 是否需要添加随机值，避免缓存批量失效
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean put(boolean needPrefix, String key, Object value, Long expireSeconds, boolean isAddRandomValue) {
		// Combines the needPrefix key form with the optional random expiry offset. Otherwise it
		// follows the same write path as the other put overloads.
		return finalPut(getGoodKey(needPrefix, key), value, expireSeconds, RedisConstant.PutType.SET, true, isAddRandomValue);
	}

	/**
	 * 存放数据使用默认缓存时间,对于key不存在才会put操作
	 *
	 * @param key
	 * @param value
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean add(String key, Object value) {
		// Converts the default expiry to seconds, then takes the ADD path, which writes only when
		// the key is absent. An existing key makes the call return false and leaves the stored
		// value untouched.
		return add(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
	}

	/**
	 * 存放数据使用指定的缓存时间,key不为主键，则进行put操作
	 *
	 * @param key
	 * @param value
	 * @param expireSeconds 默认过期时间，以秒为单位
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean add(String key, Object value, Long expireSeconds) {
		// ADD without a random offset. With a positive expiry it becomes one conditional SET with
		// PX; without one it becomes SETNX.
		return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.ADD, true);
	}

	/**
	 * 存放数据使用指定的缓存时间,key不为主键，则进行put操作
	 *
	 * @param key
	 * @param value
	 * @param expireSeconds 默认过期时间，以秒为单位
	 * @param isAddRandomValue 是否需要添加随机值，避免缓存批量失效
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean add(String key, Object value, Long expireSeconds, boolean isAddRandomValue) {
		return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.ADD, true, isAddRandomValue);
	}

	/**
	 * replace操作，如果key存在才进行这个操作
	 *
	 * @param key
	 * @param value
	 * @return true replace成功 false replace失败
	 */
	@Override
	public boolean replace(String key, Object value) {
		// REPLACE writes only when the key already exists. For a missing key the call returns
		// false and nothing is written.
		return replace(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
	}

	/**
	 * @param key
	 * @param value
	 * @param expireSeconds 默认过期时间，以秒为单位
	 * @return true replace成功 false replace失败
	 */
	@Override
	public boolean replace(String key, Object value, Long expireSeconds) {
		return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.REPLACE, true);
	}

	/**
	 * replace操作
	 *
	 * @param key
	 * @param value
	 * @param expireSeconds 默认过期时间，以秒为单位
	 * @param isAddRandomValue 是否需要添加随机值，避免缓存批量失效
	 * @return true replace成功 false replace失败
	 */
	@Override
	public boolean replace(String key, Object value, Long expireSeconds, boolean isAddRandomValue) {
		return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.REPLACE, true, isAddRandomValue);
	}

	/**
	 * 用于存储{@link #incr(String, long)}的基本数据或者{@link #decr(String, long)}的基本数据，务必使用{@link #getCounter}去获取数据
	 * 此方法最终调用{@link #finalPut}
	 *
	 * @param key
	 * @param count
	 * @return true 存放成功 false 存放失败
	 */
	@Override
	public boolean storeCounter(String key, long count) {
		// Counter values are written unwrapped and with a null expiry, so the key stays until
		// removed or given an expiry. Read them back with getCounter, which also decodes with
		// isWrap false.
		return finalPut(getGoodKey(key), count, null, RedisConstant.PutType.SET, false);
	}

	/**
	 * Chooses how the expiry is computed. With isAddRandomValue, seconds become milliseconds and
	 * pass through incOrDecRandomValue; a null or non-positive expireSeconds leaves the value
	 * null, so the key gets no expiry. Without the flag, the five-argument finalPut does a plain
	 * conversion.
	 */
	@Override
	public boolean finalPut(String key, Object value, Long expireSeconds, RedisConstant.PutType putType, boolean isWarp, boolean isAddRandomValue) {
		Long expiredMilliseconds = null;
		if(isAddRandomValue){
			if (expireSeconds != null && expireSeconds > 0L) {
				expiredMilliseconds = GenerateRandomValueUtil.incOrDecRandomValue(expireSeconds * 1000L);
			}
			return finalPutWithExpiredMillisecond(key,value,expiredMilliseconds,putType,isWarp);
		}else{
			return finalPut(key, value, expireSeconds, putType, isWarp);
		}
	}

	/**
	 * 不带随机数值的put操作
	 * @param key
	 * @param value
	 * @param expireSeconds
	 * @param putType
	 * @param isWarp
	 * @return
	 */
	@Override
	public boolean finalPut(String key, Object value, Long expireSeconds, RedisConstant.PutType putType, boolean isWarp) {
		Long expiredMilliseconds = null;
		// Only a positive expiry is converted. For example, 60 seconds becomes 60,000 ms, while
		// null, 0 or a negative value stays null and leads to a write with no expiry.
		if (expireSeconds != null && expireSeconds > 0L) {
			expiredMilliseconds = expireSeconds * 1000L;
		}
		return finalPutWithExpiredMillisecond(key,value,expiredMilliseconds,putType,isWarp);
	}

	/**
	 * 以毫秒为过期时间单位的put操作
	 * @param key
	 * @param value
	 * @param expiredMilliseconds
	 * @param putType
	 * @param isWarp
	 * @return
	 */
	public boolean finalPutWithExpiredMillisecond(String key, Object value, Long expiredMilliseconds, RedisConstant.PutType putType, boolean isWarp) {
		// Common write path for every put, add, replace and storeCounter call in this class. It
		// returns false without contacting Redis when value is null or encoding fails. Otherwise
		// it picks the command from the put type and from whether an expiry is present, and counts
		// only an "OK" reply as success.
		boolean isPutOk = false;
		byte[] byteKey = null;
		byte[] byteValue = null;
		if (value == null) {
			logger.error(putType + " operation value can not be null for key-->" + key + ",now return false");
			return isPutOk;
		}
		try {
			// Key and value are serialized before the Redis try block. An encoding failure is
			// therefore logged on its own and returns false, and no monitor record is sent.
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(value, isWarp);
		}catch (Exception e){
			logger.error("serialize key -->"+key+" found exception , return false for put operation",e);
			return isPutOk;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(putType + " operation choose {} for key-->{}, expire milliseconds-->{}s",
						JedisUtil.getHostInfoFromJedis(jedis), key, expiredMilliseconds);
			}
			String result = null;
			// Expiry branch. SET becomes PSETEX. ADD and REPLACE use SET with the put type's byte
			// form as its condition argument plus PX, so the condition and the expiry are applied
			// in one command.
			if (expiredMilliseconds != null && expiredMilliseconds >= 1L) {
				if (putType == RedisConstant.PutType.SET) {
					result = jedis.psetex(byteKey, expiredMilliseconds, byteValue);
				} else {
					result = jedis.set(byteKey, byteValue, putType.convertToBytes(),
							RedisConstant.ExpireTimeType.PX.convertToBytes(), expiredMilliseconds);
				}
			} else {
				// No-expiry branch. SETNX returns a count, not a status, so its reply is mapped to
				// "OK" for 1 and to an empty string for 0. The shared check below then reports a
				// skipped ADD as a failure.
				if (putType == RedisConstant.PutType.SET) {
					result = jedis.set(byteKey, byteValue);
				} else if (putType == RedisConstant.PutType.ADD) {
					result = jedis.setnx(byteKey, byteValue) > 0L ? "OK" : "";
				} else if (putType == RedisConstant.PutType.REPLACE) {
					// REPLACE without expiry sends EXISTS and then a plain SET as two separate
					// commands. When the key is absent, result stays null, which the check below
					// logs as an error before returning false.
					if (jedis.exists(byteKey)) {
						result = jedis.set(byteKey, byteValue);
					}
				}
			}
			// Any reply other than "OK" counts as a failure. That includes null, which is what an
			// unmatched put type leaves behind.
			if ("OK".equals(result)) {
				logger.debug(key+" put return success");
				isPutOk = true;
			} else {
				logger.error(key+" " + putType + " operation error, redis return result--> " + result);
			}

		} catch (Exception e) {
			// Redis failures are logged with the chosen host. An error record carrying the value's
			// byte size is sent asynchronously to the monitor, and the method returns false
			// instead of rethrowing.
			logger.error(putType + " operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,putType.toString(),e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),putType.toString(),byteValue.length);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return isPutOk;
	}

	/**
	 * 根据key获取对象
	 *
	 * @param key
	 * @return null key不存在,获取报错
	 */
	@Override
	public Object get(String key) {
		// Reads through finalGet with wrapping, which matches the wrapped form written by put, add
		// and replace.
		return finalGet(getGoodKey(key), true);
	}

	/**
	 * 根据key获取对象
	 *
	 * @param needPrefix
	 * @param key
	 * @return null key不存在,获取报错
	 */
	@Override
	public Object get(boolean needPrefix, String key) {
		return finalGet(getGoodKey(needPrefix, key), true);
	}

	/**
	 * 根据key获取数据
	 *
	 * @param key
	 * @return null key不存在,获取报错
	 */
	@Override
	public Object getCounter(String key) {
		// Decodes without wrapping, which matches the form storeCounter writes. The key still
		// passes through getGoodKey and the local cache like any other read.
		return finalGet(getGoodKey(key), false);
	}

	/**
	 * 根据key获取对象
	 *
	 * @param key
	 * @param version 指定版本信息
	 * @return null key不存在,获取报错
	 */
	@Override
	public Object get(String key, String version) {
		// The key comes from getGoodKeyWithCurrentVersion with the given version. Apart from that,
		// the read path is the same as get(key).
		return finalGet(getGoodKeyWithCurrentVersion(key, version), true);
	}

	/**
	 * 根据真实的key拿到value
	 *
	 * @param realKey
	 * @param isWrap
	 * @return null key不存在,获取报错
	 */
	@Override
	public Object finalGet(String realKey, boolean isWrap) {
		// Two-level read. When local caching is enabled for the pool, the local cache is checked
		// first; an empty or null entry falls through to Redis, and a non-empty Redis result is
		// copied into the local cache under the same realKey. Entries are kept as raw bytes and
		// decoded on every read. The local cache is filled only here, and the write and delete
		// methods in this class go straight to Redis.
		Object object = null;
		Cache<String,byte[]> cacheClient = null;
		byte[] bytesRes = null;
		boolean localCacheHaveValue = true;
		if(poolConfig.getLocalCacheEnabled()){
			try {
				// If getting the cache client throws, cacheClient stays null and the Redis result
				// is not cached locally. Errors from the lookup itself are caught inside
				// finalGetFromLocal instead.
				cacheClient = LocalCacheInstance.getCacheClient(poolName);
				bytesRes = finalGetFromLocal(cacheClient, realKey);
			}catch (Exception e){
				logger.error("本地缓存服务有问题, 不影响使用, 请联系基础架构处理.");
				bytesRes = null;
			}
		}
		// ArrayUtils.isEmpty treats null and zero-length arrays alike, so a zero-length local
		// entry also counts as a miss.
		if (ArrayUtils.isEmpty(bytesRes)) {
			localCacheHaveValue = false;
			bytesRes = finalGetFromRedis(realKey);
			if (logger.isDebugEnabled()) {
				logger.debug("query realKey: {} from remote cache. ", realKey);
			}
			// Only non-empty Redis results are stored locally. A key missing in Redis therefore
			// leaves nothing in the local cache, and the next read queries Redis again.
			if (ArrayUtils.isNotEmpty(bytesRes) && cacheClient != null && !localCacheHaveValue) {
				cacheClient.put(realKey, bytesRes);
				if (logger.isDebugEnabled()) {
					logger.debug("put realKey: {}  data to local cache.", realKey);
				}
			}
		}else{
			if (logger.isDebugEnabled()) {
				logger.debug("query realKey: {} from local cache. ", realKey);
			}
		}
		object = wrapRes(realKey, bytesRes, isWrap);
		return object;
	}

	/**
	 * Any exception from the local cache is logged and turned into a miss, so a failing local
	 * cache does not block the Redis lookup in finalGet.
	 */
	private byte[] finalGetFromLocal(Cache<String,byte[]> cacheClient, String realKey) {
		try {
			return cacheClient.get(realKey);
		} catch (Exception e) {
			logger.error("query realKey:{} via local cache error.", realKey, e);
			return null;
		}
	}

	/**
	 * Returns null for a null or empty byte array without decoding. A decode exception is logged
	 * and also yields null, so callers cannot tell a missing key from a value that could not be
	 * decoded.
	 */
	private Object wrapRes(String realKey, byte[] bytesRes, boolean isWrap) {
		Object object = null;
		if (ArrayUtils.isEmpty(bytesRes)) {
			return null;
		}
		// 进行对象转换
		try {
			object = RCodeHandler.decode(bytesRes, isWrap);
		} catch (Exception e) {
			logger.error("deserialize for key -->" + realKey + " error", e);
		}
		return object;
	}

	/**
	 * 从redis服务器获取真实key的值
	 *
	 * @param key
	 * @return null key不存在,获取报错
	 */
	private byte[] finalGetFromRedis(String key) {
		byte[] byteValue = null;
		byte[] byteKey = RCodeHandler.encode(key);
		// An empty or null key returns null without sending any command to Redis.
		if (StringUtils.isEmpty(key)) {
			logger.error("get operation key can not be null, now return null");
			return null;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("get operation choose {}  for key {}", JedisUtil.getHostInfoFromJedis(jedis), key);
			}
			// GET returns null for a missing key. A Redis failure is logged, reported to the
			// monitor with size 0, and also leaves null.
			byteValue = jedis.get(byteKey);
		} catch (Exception e) {
			logger.error("get operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"get",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"get",0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return byteValue;
	}

	/**
	 * 逐个key获取对象
	 *
	 * @param originKeys
	 * @return 原始key与对应值的映射
	 */
	@Override
	public Map<String,Object> getMulti(String[] originKeys){
		// Each key costs one round trip through get, which also applies getGoodKey and the local
		// cache; keys are not grouped by slot. The map is keyed by the original string, so
		// duplicates collapse into one entry and keys without a value map to null. A null array
		// throws NullPointerException from the loop.
		Map<String,Object> result = new HashMap<>();
		for(String originKey:originKeys){
			Object object = get(SystemUtil.getRealKey(originKey));
			result.put(originKey,object);
		}
		return result;
	}

	/**
	 * 根据key删除对象
	 *
	 * @param key
	 * @return true 删除操作成功 false 删除操作失败
	 */
	@Override
	public boolean remove(String key) {

		// finalCommonKeyOperation returns null when Redis fails, and a null Boolean is mapped to
		// false. False therefore means either that no key was deleted or that the call failed.
		Boolean result = (Boolean)finalCommonKeyOperation(getGoodKey(key),null,RedisConstant.CommonOperationForKey.REMOVE);
		return result == null ? false:result.booleanValue();
	}

	/**
	 * 根据key删除对象
	 *
	 * @param needPrefix
	 * @param key
	 * @return true 删除操作成功 false 删除操作失败
	 */
	@Override
	public boolean remove(boolean needPrefix, String key) {
		Boolean result = (Boolean)finalCommonKeyOperation(getGoodKey(needPrefix, key),null,RedisConstant.CommonOperationForKey.REMOVE);
		return result == null ? false:result.booleanValue();
	}

	/**
	 * 根据key删除对象
	 *
	 * @param version 指定版本信息
	 * @return true 删除操作成功 false 删除操作失败
	 */
	@Override
	public boolean remove(String key, String version) {
		Boolean result = (Boolean)finalCommonKeyOperation(getGoodKeyWithCurrentVersion(key, version),null,RedisConstant.CommonOperationForKey.REMOVE);
		return result == null ? false:result.booleanValue();
	}

	/**
	 * key自增的操作
	 *
	 * @param key
	 * @param inc 增加的数量
	 * @return 返回处理后的结果,异常返回null
	 */
	@Override
	public Long incr(String key, long inc) {
		// Example: on a key holding 5, incr(key, 3) returns 8. INCRBY starts a missing key from 0,
		// so the same call on a fresh key returns 3.
		return finalIncrOrDecr(getGoodKey(key), inc, RedisConstant.CasOperationType.INCR);
	}

	/**
	 * key自减的操作
	 *
	 * @param key
	 * @param inc 减少的数量
	 * @return 返回处理后的结果,异常返回null
	 */
	@Override
	public Long decr(String key, long inc) {
		// Example: decr(key, 2) on a key holding 5 returns 3. DECRBY allows the result to go below
		// zero.
		return finalIncrOrDecr(getGoodKey(key), inc, RedisConstant.CasOperationType.DECR);
	}

	@Override
	public Long finalIncrOrDecr(String key, long count, RedisConstant.CasOperationType opType) {
		// Unlike the put and get paths, the key goes to INCRBY/DECRBY as a String and not through
		// RCodeHandler.encode. The method returns null when Redis fails or when opType is neither
		// INCR nor DECR.
		Long result = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(opType + " operation choose {}  for key {}", JedisUtil.getHostInfoFromJedis(jedis), key);
			}
			if (opType == RedisConstant.CasOperationType.INCR) {
				result = jedis.incrBy(key, count);
			} else if (opType == RedisConstant.CasOperationType.DECR) {
				result = jedis.decrBy(key, count);
			}
		} catch (Exception e) {
			logger.error("finalIncrOrDecr operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,opType.toString(),e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),opType.toString(),0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 获取key在缓存中存活的时间
	 *
	 * @param key
	 * @return null 操作异常,-1 当前key未设置过期时间, 返回时间内，时间单位为秒
	 */
	@Override
	public Long ttl(String key) {
		// The cast matches the TTL branch of finalCommonKeyOperation, which returns the Long from
		// jedis.ttl. A null result means the command failed.
		return (Long)finalCommonKeyOperation(getGoodKey(key),null,RedisConstant.CommonOperationForKey.TTL);
	}

	/**
	 * 检查key是否存在
	 *
	 * @param key
	 * @return true 存在 false 不存在
	 */
	@Override
	public boolean exists(String key) {
		Boolean result = (Boolean)finalCommonKeyOperation(getGoodKey(key),null,RedisConstant.CommonOperationForKey.EXISTS);
		return result == null ? false:result.booleanValue();
	}

	/**
	 * 为指定key设置过期时间
	 *
	 * @param key
	 * @param seconds 秒级别的过期时间
	 * @return 1 成功 0 当前key不存在
	 */
	@Override
	public Long expire(String key, int seconds) {
		// seconds is an int multiplied by a long literal, so the product is computed in long and
		// cannot overflow int. For example, 60 seconds becomes 60,000 ms passed to PEXPIRE.
		return (Long)finalCommonKeyOperation(getGoodKey(key),seconds*1000l,RedisConstant.CommonOperationForKey.EXPIRE);
	}

	/**
	 * 为指定key设置过期时间
	 *
	 * @param key
	 * @param seconds 秒级别的过期时间
	 * @param isAddRandomValue 是否需要添加随机值，避免缓存批量失效
	 * @return 1 成功 0 当前key不存在
	 */
	@Override
	public Long expire(String key, int seconds, boolean isAddRandomValue) {
		// With isAddRandomValue and a positive seconds value, the milliseconds are randomized as
		// in finalPut. If seconds is zero or negative, the value stays 0L and PEXPIRE is still
		// sent with 0, which Redis treats as an expiry already passed. Without the flag, the
		// method delegates to expire(key, seconds).
		Long expiredMilliseconds = 0L;
		if(isAddRandomValue){
			if (seconds > 0) {
				expiredMilliseconds = GenerateRandomValueUtil.incOrDecRandomValue(seconds * 1000L);
			}
			return (Long)finalCommonKeyOperation(getGoodKey(key),expiredMilliseconds,RedisConstant.CommonOperationForKey.EXPIRE);
		}
		return expire(key, seconds);
	}

	/**
	 *清除key对应的缓存时间设置
	 *
	 * @param key
	 * @return 1 成功 0 当前key不存在
	 */
	@Override
	public Long persist(String key) {
		// PERSIST replies 1 when an expiry was removed, and 0 when the key has no expiry or does
		// not exist. Null here means the call failed.
		return (Long)finalCommonKeyOperation(getGoodKey(key),null,RedisConstant.CommonOperationForKey.PERSIST);
	}

	@Override
	public Object finalCommonKeyOperation(String key,Long expiredMilliseconds,RedisConstant.CommonOperationForKey opType) {
		// Dispatches one key-level command and returns its raw reply: Long for TTL, EXPIRE and
		// PERSIST, Boolean for EXISTS and REMOVE, and String for TYPE. Each caller casts to the
		// matching type, so a new operation type must keep its reply type in step with its caller.
		// An unmatched type or a Redis failure returns null.
		Object result = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("finalCommonKeyOperation  "+opType.toString()+" choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			if(RedisConstant.CommonOperationForKey.TTL == opType){
				result = jedis.ttl(key);
			}else if(RedisConstant.CommonOperationForKey.EXISTS == opType){
				result = jedis.exists(key);
			}else if(RedisConstant.CommonOperationForKey.EXPIRE == opType){
				result = jedis.pexpire(key,expiredMilliseconds);
			}else if(RedisConstant.CommonOperationForKey.PERSIST == opType){
				result = jedis.persist(key);
			}else if(RedisConstant.CommonOperationForKey.REMOVE == opType){
				// DEL on a single key returns 1 when the key existed and 0 otherwise. REMOVE
				// therefore yields true only for an actual deletion.
				result = jedis.del(key) == 1l;
			}else if(RedisConstant.CommonOperationForKey.TYPE == opType){
				result = jedis.type(key);
			}
		}catch (Exception e){
			logger.error("finalCommonKeyOperation {} operation  error ,choose {} for key {}",opType.toString(), JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,opType.toString(),e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),opType.toString(),0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 根据模式pattern匹配出所有key,key请也进行模糊匹配,即在前后加 ***
	 * 其中模式说明：
	 *   h?llo subscribes to hello, hallo and hxllo
	 *   h*llo subscribes to hllo and heeeello
	 *   h[ae]llo subscribes to hello and hallo, but not hillo
	 *
	 * @param pattern 指定的key
	 * @param namespace 查询的目录
	 * @param addCompanyId 是否拼接上公司ID
	 * @return 匹配出的keys
	 */
	@Override
	public Set<String> keys(String pattern, String namespace, boolean addCompanyId) {
		// Runs KEYS on every node returned by getClusterNodes, each over a pooled connection that
		// try-with-resources returns to its pool. Results are gathered in a list and then a
		// HashSet, so a key reported by more than one node appears once. The set is filled only
		// after the loop, so an exception on any node returns an empty set.
		List<String> tempResult = new ArrayList<>();
		Set<String> result = new HashSet<>();
		try {
			Map<String, JedisPool> clusterNodes = jedis.getClusterNodes();
			// The pattern goes through getGoodKey before matching. The error record below also
			// carries this transformed pattern, not the caller's.
			pattern = getGoodKey(pattern);
			for (String key : clusterNodes.keySet()) {
				JedisPool jedisPool = clusterNodes.get(key);
				// 用完后归还连接,避免连接池耗尽
				try (Jedis nodeJedis = jedisPool.getResource()) {
					tempResult.addAll(nodeJedis.keys(pattern));
				}
			}
			String versionNo = getVersionNo();
			// The return value of this call is ignored, and result is copied from tempResult right
			// after it. Whatever the call does to the keys must therefore happen inside tempResult
			// itself.
			SystemUtil.getRollbackKeyArray(tempResult, addCompanyId, versionNo, poolConfig);
			result.addAll(tempResult);
			tempResult.clear();
		} catch (Exception e) {
			logger.error("keys operation  error ", e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,pattern,poolName,"keys",e.getMessage(),"ALL","keys "+pattern,0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 通过给予的key获取存储的值类型
	 *
	 * @param key
	 * @return String返回值为：string/list/hash/set/zset(sortset)/none
	 */
	@Override
	public String type(String key) {
		// Returns the Redis TYPE reply for the key, such as string, list, hash, set, zset or none.
		// Null means the call failed.
		return (String)finalCommonKeyOperation(getGoodKey(key),null,RedisConstant.CommonOperationForKey.TYPE);
	}

	/**
	 * 获取事务管理操作的对象
	 * @param key 传递一个key，确定事务操作所在的分片
	 * @return
	 */
	@Override
	public TransactionOperatorWrap mutil(String key) {
		// The key is normalized with getGoodKey before it is handed to multi together with the
		// pool config. Callers therefore pass the same logical key they use with the other
		// methods, and the normalized key decides the shard.
		String goodsKey = getGoodKey(key);
		return jedis.multi(goodsKey,poolConfig);
	}

	/**
	 * 入队操作
	 *
	 * @param key
	 * @param value 入队的数据
	 * @return null 操作失败,其它成功
	 */
	@Override
	public Long lPush(String key, Object... value) {
		// With several values, LPUSH inserts them one after another at the head. For example,
		// lPush(k, a, b, c) on an empty list leaves the order c, b, a.
		return finalPush(getGoodKey(key), RedisConstant.ListPushType.LPUSH, value);
	}

	/**
	 * 入队操作
	 *
	 * @param key
	 * @param value 入队的数据
	 * @return null 操作失败,其它成功
	 */
	@Override
	public Long rPush(String key, Object... value) {
		// RPUSH appends in argument order, so rPush(k, a, b, c) on an empty list leaves a, b, c.
		return finalPush(getGoodKey(key), RedisConstant.ListPushType.RPUSH, value);
	}

	/**
	 * 如果存在key,则将数组数据进行入队处理
	 *
	 * @param key
	 * @param value 入队的数据
	 * @return null 操作失败,其它成功
	 */
	@Override
	public Long lPushX(String key, Object... value) {
		// LPUSHX and RPUSHX push nothing and return 0 when the key does not exist, instead of
		// creating the list.
		return finalPush(getGoodKey(key), RedisConstant.ListPushType.LPUSHX, value);
	}

	/**
	 * 如果存在key,则将数组数据进行入队处理
	 *
	 * @param key
	 * @param value 入队的数据
	 * @return null 操作失败,其它成功
	 */
	@Override
	public Long rPushX(String key, Object... value) {
		return finalPush(getGoodKey(key), RedisConstant.ListPushType.RPUSHX, value);
	}

	/**
	 * 最终的入队操作
	 * @param key 真实的key
	 * @param pushType 操作类型
	 * @param value 值
	 * @return 返回操作结果的状态码
	 */
	@Override
	public Long finalPush(String key, RedisConstant.ListPushType pushType, Object... value) {
		// Values are encoded as one batch with the wrap flag set, and an encoding failure returns
		// null before Redis is contacted. The reply is the list length after the push; null means
		// a Redis failure or an unmatched push type.
		Long result = null;
		byte[] byteKey = null;
		byte[][] byteValue = null;
		try{
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(true,value);
		}catch (Exception e){
			logger.error("serialize key -->{} found exception , return false for put operation",key,e);
			return result;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(pushType.toString()+" operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			if (pushType == RedisConstant.ListPushType.LPUSH) {
				result = jedis.lpush(byteKey, byteValue);
			} else if (pushType == RedisConstant.ListPushType.RPUSH) {
				result = jedis.rpush(byteKey, byteValue);
			} else if (pushType == RedisConstant.ListPushType.LPUSHX) {
				result = jedis.lpushx(byteKey, byteValue);
			} else if (pushType == RedisConstant.ListPushType.RPUSHX) {
				result = jedis.rpushx(byteKey, byteValue);
			}
		}catch (Exception e){
			logger.error("finalPush operation error with key-->{},redisIp-->{}", key, JedisUtil.getHostInfoFromJedis(jedis), e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,pushType.toString(),e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),pushType.toString(), RCodeHandler.calculateByteSize(byteValue));
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 出队操作，队列不存在或者为空，不会抛出异常
	 *
	 * @param key
	 * @return
	 */
	@Override
	public Object lPop(String key) {
		return finalPop(RedisConstant.ListPopType.LPOP, null, getGoodKey(key));
	}

	/**
	 * 出队操作，队列不存在或者为空，不会抛出异常
	 *
	 * @param key
	 * @return
	 */
	@Override
	public Object rPop(String key) {
		return finalPop(RedisConstant.ListPopType.RPOP, null, getGoodKey(key));
	}

	/**
	 * 阻塞出队操作，队列不存在或者为空，不会抛出异常
	 *
	 * @param timeout 阻塞时间 0表示永远阻塞，到底队列头部有数据
	 * @param key
	 * @return
	 */
	@Override
	public Object bLPop(int timeout, String key) {
		// timeout is in seconds, and 0 blocks until an element arrives. The calling thread waits
		// inside the client for that whole time.
		return finalPop(RedisConstant.ListPopType.BLPOP, timeout, getGoodKey(key));
	}

	/**
	 * 阻塞出队操作，队列不存在或者为空，不会抛出异常
	 *
	 * @param timeout 阻塞时间 0表示永远阻塞，到底队列头部有数据
	 * @param key
	 * @return
	 */
	@Override
	public Object bRPop(int timeout, String key) {
		return finalPop(RedisConstant.ListPopType.BRPOP, timeout, getGoodKey(key));
	}

	/**
	 * 最终的出队操作，可以是阻塞和非阻塞的出队操作
	 * @param popType 操作类型：LPOP(非阻塞左出队) RPOP（非阻塞右出队） BLPOP(阻塞左出队) BRPOP(阻塞右出队)
	 * @param timeout 非阻塞操作忽略此参数，阻塞操作需要指定此参数作为阻塞时间 单位：秒
	 * @param key 列表名称
	 * @return
	 */
	@Override
	public Object finalPop(RedisConstant.ListPopType popType,Integer timeout, String key) {
		Object object = null;
		byte[] byteKeys = null;
		byte[] byteValue = null;
		List<byte[]> tempValue = null;
		// The key is encoded outside both try blocks. An exception from encoding therefore reaches
		// the caller instead of being logged.
		byteKeys = RCodeHandler.encode(key);
		try{
			if (logger.isDebugEnabled()) {
				logger.debug(popType.toString()+" operation choose operation  for key-->{},redisIp-->{}", key, JedisUtil.getHostInfoFromJedis(jedis));
			}
			if(RedisConstant.ListPopType.LPOP == popType){
				byteValue = jedis.lpop(byteKeys);
			}else if(RedisConstant.ListPopType.RPOP == popType){
				byteValue = jedis.rpop(byteKeys);
			}else if(RedisConstant.ListPopType.BLPOP == popType){
				// BLPOP and BRPOP reply with a two-element list of key and value, or null on
				// timeout. Only the value at index 1 is decoded further down.
				tempValue = jedis.blpop(timeout,byteKeys);
			}else if(RedisConstant.ListPopType.BRPOP == popType){
				tempValue = jedis.brpop(timeout,byteKeys);
			}
		}catch (Exception e){
			logger.error(popType.toString() +" operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,popType.toString(),e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),popType.toString(),0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		try {
			// Non-blocking pops decode whatever LPOP or RPOP returned, which is null for an empty
			// or missing list. A blocking pop that timed out or failed leaves object null.
			if(RedisConstant.ListPopType.LPOP == popType || RedisConstant.ListPopType.RPOP == popType){
				object = RCodeHandler.decode(byteValue);
			}else if(tempValue !=null && tempValue.size() == 2){
				object = RCodeHandler.decode(tempValue.get(1));
			}
		} catch (Exception e) {
			logger.error("deserialize for key -->" + key + " error", e);
		}
		return object;
	}

	@Override
	public Long lLen(String key) {
		// LLEN returns 0 for a missing key, and null here means the call failed. The key is sent
		// as a String, not as encoded bytes.
		Long result = null;
		key = getGoodKey(key);
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" lLen operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			result = jedis.llen(key);
		} catch (Exception e) {
			logger.error("lLen operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"lLen",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"lLen",0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 在列表指定位置插入指定值,并返回插入操作完成后队列的总长度
	 *
	 * @param key
	 * @param listPosition 插入方式:BEFORE AFTER
	 * @param value 插入参照的位置,即参照值
	 * @param insertValue 插入的值
	 * @return 插入成功后队列的总长度,操作异常返回null
	 */
	@Override
	public Long lInsert(String key, BinaryClient.LIST_POSITION listPosition, Object value, Object insertValue) {
		Long result = null;
		byte[] byteKey = null;
		byte[] byteValue = null;
		byte[] pivot = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(insertValue);
			// LINSERT compares the pivot by bytes. It matches only an element whose stored bytes
			// equal RCodeHandler.encode(value).
			pivot = RCodeHandler.encode(value);
		} catch (Exception e) {
			logger.error("serialize key -->" + key + " found exception , return false or null for this operation", e);
			return result;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("lInsert operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// Maps the older BinaryClient.LIST_POSITION onto ListPosition by constant name. A null
			// or unmatched position leaves _listPosition null, and it is passed to linsert as is.
			ListPosition _listPosition = null;
			if (null != listPosition) {
				if (listPosition.name().equals(ListPosition.BEFORE.name())) {
					_listPosition = ListPosition.BEFORE;
				} else if (listPosition.name().equals(ListPosition.AFTER.name())) {
					_listPosition = ListPosition.AFTER;
				}
			}
			// LINSERT replies with the new list length, -1 when the pivot is not found, and 0 when
			// the key does not exist.
			result = jedis.linsert(byteKey, _listPosition, pivot, byteValue);
		}catch (Exception e){
			logger.error("lInsert  operation  error with key-->{}", key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"lInsert",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"lInsert",byteValue.length);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 设置制定索引处的值,索引可以支持负数操作,即-1表示倒数第一.
	 * key不存在会抛出异常```(error) ERR no such key``` 索引超越队列范围抛出异常 ```(error) ERR index out of range```
	 *
	 * @param key
	 * @param index
	 * @param value
	 * @return 返回操作的结果,true成功 false失败
	 */
	@Override
	public boolean lSet(String key, long index, Object value) {
		boolean result = false;
		byte[] byteKey = null;
		byte[] byteValue = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(value);
		} catch (Exception e) {
			logger.error("serialize key -->" + key + " found exception , return false for put operation", e);
			return result;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("lSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// LSET replies OK on success. A missing key or an index out of range makes Redis raise
			// an error, which lands in the catch and leaves result false.
			String setResult = jedis.lset(byteKey, index, byteValue);
			if ("OK".equals(setResult)) {
				result = true;
			}
		}catch (Exception e){
			logger.error("lSet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"lSet",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"lSet",byteValue.length);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * Trim an existing list so that it will contain only the specified range of elements specified key
	 * 始终返回ok
	 *
	 * @param key
	 * @param start
	 * @param end
	 * @return 返回false表示异常处理
	 */
	@Override
	public boolean lTrim(String key, long start, long end) {
		boolean result = false;
		key = getGoodKey(key);
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" lTrim operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// Example: lTrim(k, 0, 99) keeps the first 100 elements. Indexes beyond the list do
			// not raise an error; they only shrink the range that is kept.
			String setResult = jedis.ltrim(key, start, end);
			if ("OK".equals(setResult)) {
				result = true;
			}
		}catch (Exception e){
			logger.error("lTrim operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"lTrim",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"lTrim",0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 从列表中查找相同的值,并且在指定的出现次数进行删除,或者如果列表不存在,或者为空,则不执行任何操作
	 *
	 * @param key
	 * @param count 出现指定的次数进行删除,0删除全部  count>0 从左边开始,以此向右删除个数 count<0 从尾部方向开始,依次向头部方向删除
	 * @param value 需要删除的值
	 * @return 返回删除的个数,如果key不存在或者key对应队列为空,则返回0
	 */
	@Override
	public Long lRem(String key, long count, Object value) {
		Long result = null;
		byte[] byteKey = null;
		byte[] byteValue = null;

		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(value);
		} catch (Exception e) {
			logger.error("serialize key -->" + key + " found exception , return false for put operation", e);
			return result;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" lRem operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// LREM compares by bytes. For example, count 2 removes the first two matching elements
			// from the head, and the reply is how many were removed.
			result = jedis.lrem(byteKey, count, byteValue);
		}catch (Exception e){
			logger.error("lRem operation  error with key-->{}", key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"lRem",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"lRem",byteValue.length);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 返回给定任意区间的值
	 * 取值与上述的Trim对应,或者返回空列表
	 *
	 * @param key
	 * @param start 负数表示列表尾部的偏移量  0表示列表第一个元素 1表示第二个元素 -1表示列表最后一个元素 -2表示倒数第二个元素
	 * @param end 负数表示列表尾部的偏移量
	 * @return 如果异常返回NULL,key不存在,返回空的列表
	 */
	@Override
	public List<Object> lRange(String key, long start, long end) {
		List<Object> result = null;
		List<byte[]> listByteValue = null;

		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" lRange operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + "  for key-->" + key);
			}
			// Example: start 0 and end -1 return the whole list, and start 0 with end 2 return up
			// to three elements. A failure here is only logged, with no monitor record, and null
			// is passed on to decoding.
			listByteValue = jedis.lrange(byteKey, start, end);
		} catch (Exception e) {
			logger.error("lRange operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
		}
		try {
			result = RCodeHandler.decode(true,listByteValue);
		} catch (Exception e) {
			logger.error("deserialize for key -->" + key + " error", e);
		}
		return result;
	}

	/**
	 * 获取指定索引处的值
	 *
	 * @param key
	 * @param index 负数表示列表尾部的偏移量  0表示列表第一个元素 1表示第二个元素 -1表示列表最后一个元素 -2表示倒数第二个元素
	 * @return 如果数据不存在,或者索引不存在则返回nil
	 */
	@Override
	public Object lIndex(String key, long index) {
		Object result = null;
		byte[] byteValue = null;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" lIndex operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// LINDEX returns null for a missing key or an index outside the list. Index -1
			// addresses the last element.
			byteValue = jedis.lindex(byteKey, index);
		} catch (Exception e) {
			logger.error("lIndex operation  error ,choose {} for key-->{}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"lIndex",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"lIndex",0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		try {
			result = RCodeHandler.decode(byteValue);
		} catch (Exception e) {
			logger.error("deserialize for key -->" + key + " error", e);
		}
		return result;
	}

	/**
	 * 删除哈希表中的字段
	 *
	 * @param key
	 * @param field
	 * @return 返回删除的字段数量,如果key不存在则返回NULL
	 */
	@Override
	public Long hDel(String key, Object... field) {
		Long result = null;
		byte[] byteKeys = null;
		byte[][] bytesField = null;


		// Key normalization and encoding run inside this try. A failure here returns null before
		// Redis is contacted, and no monitor record is sent for it.
		try {
			key = getGoodKey(key);
			byteKeys = RCodeHandler.encode(key);
			bytesField = RCodeHandler.encode(true,field);
		} catch (Exception e) {
			logger.error("hDel encode field error", e);
			return result;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" hDel operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// Fields are batch-encoded with the wrap flag. The reply counts only fields that
			// existed, so deleting two fields of which one is absent returns 1.
			result = jedis.hdel(byteKeys, bytesField);
		} catch (Exception e) {
			logger.error("hDel operation error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hDel",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hDel", RCodeHandler.calculateByteSize(bytesField));
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 查看哈希表 key 中，指定的字段是否存在。
	 *
	 * @param key
	 * @param field
	 * @return key不存在,field不存在返回false.
	 * 存在返回true
	 */
	@Override
	public boolean hExists(String key, Object field) {
		boolean result = false;
		byte[] byteKeys = null;
		byte[] byteField = null;

		try {
			key = getGoodKey(key);
			byteKeys = RCodeHandler.encode(key);
			byteField = RCodeHandler.encode(field);
		} catch (Exception e) {
			logger.error("hExists encode field error", e);
			return result;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" hExists operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// A Redis failure keeps the initial false. False therefore covers a missing key, a
			// missing field and a failed call alike.
			result = jedis.hexists(byteKeys, byteField);
		} catch (Exception e) {
			logger.error("hExists operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hExists",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hExists",byteField.length);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 返回哈希键的所有字段
	 *
	 * @param key
	 * @return 如果key不存在,则返回空集合[]
	 */
	@Override
	public Set<Object> hKeys(String key) {
		Set<Object> result = null;
		Set<byte[]> byteResults = null;

		try {
			key = getGoodKey(key);
			byte[] byteKeys = RCodeHandler.encode(key);
			if (logger.isDebugEnabled()) {
				logger.debug(" hKeys operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// HKEYS returns an empty set for a missing key. A failure leaves byteResults null, and
			// that null is passed on to decoding.
			byteResults = jedis.hkeys(byteKeys);
		} catch (Exception e) {
			logger.error("hKeys operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hKeys",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hKeys",0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		try {
			result = RCodeHandler.decode(true, byteResults);
		} catch (Exception e) {
			logger.error("hKeys decode error for map key " + key, e);
		}
		return result;
	}

	/**
	 * 返回哈希表 key 中字段的数量
	 *
	 * @param key
	 * @return 异常 null,不存在 0 存在 正常数量
	 */
	@Override
	public Long hLen(String key) {
		Long result = null;
		try {
			key = getGoodKey(key);
			if (logger.isDebugEnabled()) {
				logger.debug(" hLen operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// HLEN returns 0 for a missing key, and null here means the call failed. The key is
			// sent as a String.
			result = jedis.hlen(key);
		} catch (Exception e) {
			logger.error("hLen operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hLen",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hLen",0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	/**
	 * 返回哈希表 key中给定域 field 的值
	 *
	 * @param key
	 * @param field
	 * @return key异常,或网络异常或其它返回 null，key或field不存在，返回null
	 */
	@Override
	public Object hGet(String key, Object field) {
		Object result = null;
		byte[] byteKey = null;
		byte[] byteField = null;
		byte[] byteValue = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteField = RCodeHandler.encode(field);
		} catch (Exception e) {
			logger.error("hGet encode field error,now return false or null for this operation", e);
			return result;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(" hGet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
			}
			// HGET returns null for a missing key or field. A failed call also leaves the bytes
			// null, so both cases reach the decode step the same way.
			byteValue = jedis.hget(byteKey, byteField);
		}catch (Exception e){
			logger.error("hGet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hGet",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hGet",byteField.length);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		try {
			result = RCodeHandler.decode(byteValue);
		} catch (Exception e) {
			logger.error("deserialize for key -->" + key + " error", e);
		}
		return result;
	}

	/**
	 * 返回哈希表 key 中，所有的域和值
	 *
	 * @param key
	 * @return 不存在key会返回[]
	 */
	@Override
	public Map<Object, Object> hGetAll(String key) {
		Map<Object, Object> result = null;
		Map<byte[], byte[]> byteValue = null;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug(" hGetAll operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// HGETALL loads every field and value of the hash in one reply. The byte map is
				// then decoded in a single RCodeHandler call.
				byteValue = jedis.hgetAll(byteKey);
			} catch (Exception e) {
				logger.error("hGetAll operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hGetAll",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hGetAll",0);
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		try {
			result = RCodeHandler.decode(byteValue);
		} catch (Exception e) {
			logger.error("deserialize for key -->" + key + " error", e);
		}
		return result;
	}

	/**
	 * 返回哈希表 key 中，一个或多个给定域的值
	 *
	 * @param key
	 * @param field 哈希表的字段字符串,支持多个 "field1","field2"
	 * @return 异常处理返回null,key或者field不存在,对应的返回也为null
	 */
	@Override
	public List<Object> hMGet(String key, Object... field) {
		List<Object> result = null;
		List<byte[]> byteValue = null;
		byte[] byteKey = null;
		byte[][] byteFieldList = null;

		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteFieldList = RCodeHandler.encode(true,field);
		} catch (Exception e) {
			logger.error("hMGet encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug(" hMGet operation choose operation  for key-->" + key);
				}
				// HMGET returns one entry per requested field, in request order, with null in the
				// place of an absent field. The list therefore lines up by index with the field
				// arguments.
				byteValue = jedis.hmget(byteKey, byteFieldList);
			} catch (Exception e) {
				logger.error("hMGet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hMGet",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hMGet", RCodeHandler.calculateByteSize(byteFieldList));
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		try {
			result = RCodeHandler.decode(true, byteValue);
		} catch (Exception e) {
			logger.error("deserialize for key -->" + key + " error", e);
		}
		return result;
	}

	/**
	 * 将哈希表 key 中的域 field 的值设为 value。
	 * 如果 key 不存在，一个新的哈希表被创建并进行 HSET 操作。
	 * 如果域 field 已经存在于哈希表中，旧值将被覆盖。
	 *
	 * @param key
	 * @param filed 字段
	 * @param value 需要缓存的值
	 * @return 新的field则返回1,否则返回0,存在则重置值
	 * 异常处理返回null
	 */
	@Override
	public Long hSet(String key, Object filed, Object value) {
		Long result = null;
		key = getGoodKey(key);
		byte[] byteKey = null;
		byte[] byteField = null;
		byte[] byteValue = null;
		try {
			byteKey = RCodeHandler.encode(key);
			byteField = RCodeHandler.encode(filed);
			byteValue = RCodeHandler.encode(value);
		} catch (Exception e) {
			logger.error("hSet encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug(" hSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// HSET replies 1 when the field is new and 0 when an existing value was
				// overwritten. Null here means that encoding or the Redis call failed.
				result = jedis.hset(byteKey, byteField, byteValue);
			} catch (Exception e) {
				logger.error("hSet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hSet",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hSet",byteValue.length);
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 只有哈希表 key中的域不存在才能进行添加操作,否则直接返回0;
	 * 若key不存在,则会先创建哈希表.
	 *
	 * @param key
	 * @param field 字段
	 * @param value 需要缓存的值
	 * @return 添加成功返回1,否则返回0,不会重置已有的值,并不是任何异常都返回null哦
	 */
	@Override
	public Long hAdd(String key, Object field, Object value) {
		Long result = null;
		key = getGoodKey(key);
		byte[] byteKey = null;
		byte[] byteField = null;
		byte[] byteValue = null;
		try {
			byteKey = RCodeHandler.encode(key);
			byteField = RCodeHandler.encode(field);
			byteValue = RCodeHandler.encode(value);
		} catch (Exception e) {
			logger.error("hAdd encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug(" hAdd operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// HSETNX leaves an existing field untouched and replies 0. A reply of 1 means the
				// field was created, together with the hash if it did not exist yet.
				result = jedis.hsetnx(byteKey, byteField, byteValue);
			}catch (Exception e){
				logger.error("hAdd operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hAdd",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hAdd",byteValue.length);
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 同时将多个 field-value (域-值)对设置到哈希表 key 中。
	 * 此命令会覆盖哈希表中已存在的域。
	 *
	 * @param key
	 * @param value 需要缓存的值
	 * @return true 操作成功 false 异常操作
	 */
	@Override
	public boolean hMSet(String key, Map<Object, Object> value) {
		boolean result = false;
		byte[] byteKey = null;
		Map<byte[], byte[]> byteValue = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			// The whole map is encoded before Redis is contacted. If any single entry fails to
			// encode, the call returns false and writes nothing.
			byteValue = RCodeHandler.encode(value);
		} catch (Exception e) {
			logger.error("hMet encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("hMSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// All pairs are sent in one HMSET, and only an OK reply sets the result to true.
				String rs = jedis.hmset(byteKey, byteValue);
				if ("OK".equals(rs)) {
					result = true;
				}
			} catch (Exception e) {
				logger.error("hMSet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"hMSet",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"hMSet", RCodeHandler.calculateByteSize(byteValue));
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 添加元素到集合,如果key不存在,则添加集合,如果value已经存在,则不做操作.
	 *
	 * @param key
	 * @param object 可以是多个对象
	 * @return 添加的元素个数
	 */
	@Override
	public Long sAdd(String key, Object... object) {
		Long result = null;
		byte[] byteKey = null;
		byte[][] byteValue = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(true,object);
		} catch (Exception e) {
			logger.error("sAdd encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("sAdd operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// The reply counts only members that were not already present. For example,
				// sAdd(k, a, b) when a is already a member returns 1.
				result = jedis.sadd(byteKey, byteValue);
			} catch (Exception e) {
				logger.error("sAdd operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key, e);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"sAdd",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"sAdd", RCodeHandler.calculateByteSize(byteValue));
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 返回集合的基数,即返回集合的个数
	 *
	 * @param key
	 * @return 异常null,不存在key0,存在则返回集合个数
	 */
	@Override
	public Long sCard(String key) {
		key = getGoodKey(key);
		Long result = null;
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("sCard operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// SCARD returns 0 for a missing key, and null here means the call failed.
				result = jedis.scard(key);
			} catch (Exception e) {
				logger.error("sCard operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"sCard",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"sCard",0);
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 查看value是否在集合中
	 *
	 * @param key
	 * @param object
	 * @return true 是 false key/value 不是集合的成员
	 */
	@Override
	public Boolean sIsMember(String key, Object object) {
		key = getGoodKey(key);
		Boolean result = null;
		byte[] byteKey = null;
		byte[] byteValue = null;
		try {
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(object);
		} catch (Exception e) {
			logger.error("sIsMember encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("sIsMember operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// Membership is checked by encoded bytes. Null is returned when encoding or the
				// Redis call fails, which is distinct from false for a non-member.
				result = jedis.sismember(byteKey, byteValue);
			} catch (Exception e) {
				logger.error("sIsMember operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"sIsMember",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"sIsMember",byteValue.length);
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 删除集合中元素,key/value 中的 value 不是集合的成员
	 *
	 * @param key
	 * @param object 需要删除的元素
	 * @return 被成功移除的元素的数量，不包括被忽略的元素
	 */
	@Override
	public Long sRem(String key, Object... object) {
		Long result = null;
		byte[][] byteValueList = null;
		byte[] byteKey = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteValueList = RCodeHandler.encode(true, object);
		} catch (Exception e) {
			logger.error("sRem encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("sRem operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// Members that are not in the set are ignored and not counted. For example,
				// sRem(k, a, b) with only a present returns 1.
				result = jedis.srem(byteKey, byteValueList);
			} catch (Exception e) {
				logger.error("sRem operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,"sRem",e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),"sRem", RCodeHandler.calculateByteSize(byteValueList));
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 返回集合中的所有的元素
	 * 此API项目中存在潜在的风险 请检查查询集合中的元素数量是否为热点KEY
	 *
	 * @param key
	 * @return 集合中的多个元素
	 */
	@Override
	public Set<Object> sMembers(String key) {
		// finalSetGet with LIST_ALL decodes the whole SMEMBERS reply into a Set, so the entire set
		// is loaded in one call. The unchecked cast relies on that branch.
		Object object = finalSetGet(getGoodKey(key), null, RedisConstant.SetGetType.LIST_ALL);
		return (Set<Object>) object;
	}

	/**
	 * 从集合中随机移除元素
	 *
	 * @param key
	 * @return 删除成功返回随机返回的元素, 不存在异常返回NULL
	 */
	@Override
	public Object sPop(String key) {
		// Removes and returns one random member. A missing or empty set gives null bytes before
		// decoding.
		Object object = finalSetGet(getGoodKey(key), null, RedisConstant.SetGetType.POP_ONE);
		return object;
	}

	/**
	 * 从集合中随机返回多个元素
	 *
	 * @param key
	 * @param count 需要BI集合元素少,否则全部返回
	 * @return 异常 null 否则正常数量元素
	 */
	@Override
	public List<Object> sRandMembers(String key, int count) {
		// With a positive count, SRANDMEMBER returns up to count distinct members without removing
		// them; count 5 on a 3-member set returns 3. A negative count may repeat members and
		// returns exactly that many items.
		Object object = finalSetGet(getGoodKey(key), count, RedisConstant.SetGetType.RANDOM_LIST);
		return (List<Object>) object;
	}

	@Override
	public Object finalSetGet(String key, Integer count, RedisConstant.SetGetType getType) {
		Object result = null;
		byte[] byteKey = null;
		Set<byte[]> byteValueSet = null;
		List<byte[]> bytesValueList = null;
		byte[] bytesValue = null;

		// Any getType other than LIST_ALL and RANDOM_LIST runs SPOP. The decode step below uses
		// the same three-way split, so the two must change together; count is read only for
		// RANDOM_LIST.
		byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("finalSetGet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				if (RedisConstant.SetGetType.LIST_ALL == getType) {
					byteValueSet = jedis.smembers(byteKey);
				} else if (RedisConstant.SetGetType.RANDOM_LIST == getType) {
					bytesValueList = jedis.srandmember(byteKey, count);
				} else {
					bytesValue = jedis.spop(byteKey);
				}
			} catch (Exception e) {
				logger.error(getType+" operation error, choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key, e);
				CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER,key,poolName,getType.toString(),e.getMessage(),JedisUtil.getHostInfoFromJedis(jedis),getType.toString(),0);
				MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
			}
		} finally {
		}
		try {
			if (RedisConstant.SetGetType.LIST_ALL == getType) {
				result = RCodeHandler.decode(true, byteValueSet);
			} else if (RedisConstant.SetGetType.RANDOM_LIST == getType) {
				result = RCodeHandler.decode(true, bytesValueList);
			} else {
				result = RCodeHandler.decode(bytesValue);
			}
		} catch (Exception e) {
			logger.error("deserialize for key -->" + key + " error", e);
		}
		return result;
	}

	/**
	 * 向有序集合添加成员
	 *
	 * @param key
	 * @param score 分值
	 * @param member
	 * @return 被成功添加的新成员的数量，不包括那些被更新的、已经存在的成员。
	 */
	@Override
	public Long sortSetZAdd(String key, double score, Object member) {
		Long result = null;
		byte[] byteKey = null;
		byte[] byteMember = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			byteMember = RCodeHandler.encode(member);
		} catch (Exception e) {
			logger.error("sortSetZAdd encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("hMSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// ZADD replies 1 for a new member and 0 when an existing member only had its score
				// updated. Failures in the sorted-set methods are logged but not reported to the
				// monitor.
				result = jedis.zadd(byteKey, score, byteMember);
			} catch (Exception e) {
				logger.error("Sort set ZADD operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 返回有序集合的元素的数量
	 *
	 * @param key
	 * @return 异常或不存在 0,存在 正常数量
	 */
	@Override
	public Long getSortSetSize(String key) {
		// result starts at 0, so a failed ZCARD and a missing key both return 0.
		Long result = 0l;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZCARD operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				result = jedis.zcard(byteKey);
			} catch (Exception e) {
				logger.error("SortSet ZCARD operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 返回在给定分数范围内的有序集合的成员数
	 *
	 * @param key
	 * @param min 最小得分
	 * @param max 最大得分
	 * @return 返回分数间的元素的个数,注意闭区间!!!!
	 */
	@Override
	public Long getCountBetweenMinAndMax(String key, double min, double max) {
		Long result = 0l;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZCOUNT operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// ZCOUNT bounds are inclusive. For example, with scores 1, 2 and 3, min 1 and max
				// 2 count 2; a failure returns the initial 0.
				result = jedis.zcount(byteKey, min, max);
			} catch (Exception e) {
				logger.error("SortSet ZCOUNT operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 通过索引位置返回成员
	 *
	 * @param key
	 * @param start 索引开始,从0
	 * @param stop 索引结束 例如 0 -1
	 * @return 如果存在key,返回对应的集合,否则返回NULL
	 */
	@Override
	public List<Object> getRangeBetweenStartAndStop(String key, int start, int stop) {
		List<Object> result = null;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZRANGE operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// ZRANGE returns members in ascending score order, and start 0 with stop -1 covers
				// the whole set. An empty reply leaves result null, not an empty list. If decoding
				// throws midway, the partly filled list already assigned to result is returned.
				Set<byte[]> rs = jedis.zrange(byteKey, start, stop);
				if (CollectionUtil.isNotEmpty(rs)) {
					result = new ArrayList<Object>();
					Iterator<byte[]> it = rs.iterator();
					while (it.hasNext()) {
						byte[] byte1 = it.next();
						Object obj = RCodeHandler.decode(byte1);
						result.add(obj);
					}
				}
			} catch (Exception e) {
				logger.error("SortSet ZRANGE operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 通过索引位置返回相关分数
	 *
	 * @param key
	 * @param start 索引开始,从0
	 * @param stop 索引结束 例如 0 -1
	 * @return 和上面一样
	 */
	@Override
	public Map<Double, Object> getRangeAndScoreBetweenStartAndStop(String key, int start, int stop) {
		Map<Double, Object> memberMaps = null;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZRANGE operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// Takes each member's score together with the member, in rank order, over the same
				// index range as ZRANGE.
				Set<Tuple> tuples = jedis.zrangeWithScores(byteKey, start, stop);
				if (CollectionUtil.isNotEmpty(tuples)) {
					// The cast requires zrangeWithScores to return a LinkedHashSet, which keeps
					// rank order. Any other set type throws ClassCastException, which is caught
					// below, and null is returned.
					LinkedHashSet<Tuple> linkedHashSet = (LinkedHashSet<Tuple>) tuples;
					memberMaps = new LinkedHashMap<Double, Object>();
					Tuple tuple = null;
					Iterator<Tuple> it = linkedHashSet.iterator();
					while (it.hasNext()) {
						tuple = it.next();
						// Scores are the map keys, so members sharing a score overwrite each
						// other. For example, a at 1.0, b at 1.0 and c at 2.0 give {1.0=b, 2.0=c};
						// the LinkedHashMap keeps ascending score order.
						memberMaps.put(tuple.getScore(), RCodeHandler.decode(tuple.getBinaryElement()));
					}
				}
			} catch (Exception e) {
				logger.error("SortSet ZrangWithScore operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return memberMaps;
	}

	/**
	 * 通过分数获取对应的
	 *
	 * @param key
	 * @param min 0
	 * @param max 分数
	 * @return 返回对应分数段的数据
	 */
	@Override
	public Map<Double, Object> getRangeAndScoreByScoreBetweenMinAndMax(String key, double min, double max) {
		Map<Double, Object> memberMaps = null;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZrangByScoreWithScore operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// Builds the same score-keyed map over the inclusive range min to max. For
				// example, min 0 and max 100 with members at 50 and 150 return only the one at 50.
				Set<Tuple> tuples = jedis.zrangeByScoreWithScores(byteKey, min, max);
				if (CollectionUtil.isNotEmpty(tuples)) {
					LinkedHashSet<Tuple> linkedHashSet = (LinkedHashSet<Tuple>) tuples;
					memberMaps = new LinkedHashMap<Double, Object>();
					Tuple tuple = null;
					Iterator<Tuple> it = linkedHashSet.iterator();
					while (it.hasNext()) {
						tuple = it.next();
						memberMaps.put(tuple.getScore(), RCodeHandler.decode(tuple.getBinaryElement()));
					}
				}
			} catch (Exception e) {
				logger.error("SortSet ZrangByScoreWithScore operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return memberMaps;
	}

	/**
	 * 返回给定区间数量的有序集成员的列表
	 *
	 * @param key
	 * @param min 0
	 * @param max 分数
	 * @return 如果存在key,返回对应的集合,否则返回NULL
	 */
	@Override
	public List<Object> getRangeByScoreBetweenMinAndMax(String key, double min, double max) {
		List<Object> result = null;
		key = getGoodKey(key);
		byte[] byteKey = RCodeHandler.encode(key);
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet Zrangebyscore operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// Uses an inclusive score range in ascending order. An empty reply leaves result
				// null, and a decode failure keeps whatever was already added.
				Set<byte[]> rs = jedis.zrangeByScore(byteKey, min, max);
				if (CollectionUtil.isNotEmpty(rs)) {
					result = new ArrayList<Object>();
					Iterator<byte[]> it = rs.iterator();
					while (it.hasNext()) {
						byte[] byte1 = it.next();
						Object obj = RCodeHandler.decode(byte1);
						result.add(obj);
					}
				}
			} catch (Exception e) {
				logger.error("SortSet Zrangebyscore operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 获取名为key的有序集合中,元素的索引位置:
	 * 有序集成员按分数值递增(从小到大)顺序排列,对应集合中索引从0开始
	 *
	 * @param key
	 * @param member
	 * @return 成员的位置按该成员的分数值递增(从小到大)顺序排列不可到达返回NULL
	 */
	@Override
	public Long getRankIndexByKeyAndMember(String key, Object member) {
		Long result = null;
		byte[] value = null;
		byte[] byteKey = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			value = RCodeHandler.encode(member);
		} catch (Exception e) {
			logger.error("getRankIndexByKeyAndMember encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZRANK operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// ZRANK counts from 0 by ascending score, so the lowest-scored member returns 0. A
				// missing member or key returns null, the same as a failure.
				result = jedis.zrank(byteKey, value);
			} catch (Exception e) {
				logger.error("SortSet ZRANK operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 删除有序集合中对应的元素,不存在的元素则忽略
	 *
	 * @param key
	 * @param members 可以多个
	 * @return 被成功移除的成员的数量，不包括被忽略的成员
	 */
	@Override
	public Long removeMembers(String key, Object... members) {
		Long result = null;
		byte[] byteKey = null;
		byte[][] memberValues = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			memberValues = RCodeHandler.encode(true, members);
		} catch (Exception e) {
			logger.error("removeMembers encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZREM operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// Absent members are skipped and not counted. Null means that encoding or the call
				// failed.
				result = jedis.zrem(byteKey, memberValues);
			} catch (Exception e) {
				logger.error("SortSet ZREM operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 返回有序集 key 中，成员 member 的 score 值。
	 *
	 * @param key
	 * @param member 返回对应的分数值
	 * @return 异常或不存在返回null
	 */
	@Override
	public Double zScore(String key, Object member) {
		Double result = null;
		byte[] byteKey = null;
		byte[] memberValue = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			memberValue = RCodeHandler.encode(member);
		} catch (Exception e) {
			logger.error("zScore encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZSCORE operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// ZSCORE returns null for an absent member or key, which is the same value
				// returned on failure.
				result = jedis.zscore(byteKey, memberValue);
			} catch (Exception e) {
				logger.error("SortSet ZSCORE operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	/**
	 * 使redis集合,对指定的key属性自增
	 *
	 * @param key
	 * @param increment
	 * @param member
	 * @return 异常返回null,正常返回对应字段结果信息.
	 */
	@Override
	public Double zIncrby(String key, Double increment, Object member) {
		Double result = null;
		byte[] byteKey = null;
		byte[] memberValue = null;
		try {
			key = getGoodKey(key);
			byteKey = RCodeHandler.encode(key);
			memberValue = RCodeHandler.encode(member);
		} catch (Exception e) {
			logger.error("zIncrby encode for key -->" + key + " error,now return false or null for this operation", e);
			return result;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("SortSet ZINCRBY operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
				}
				// An absent member is created with increment as its score, so zIncrby(k, 2.5, m)
				// on a new member returns 2.5, and an existing 1.0 becomes 3.5. A null increment
				// throws when unboxed inside the try, and null is returned.
				result = jedis.zincrby(byteKey, increment, memberValue);
			} catch (Exception e) {
				logger.error("SortSet ZINCRBY operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
			}
		} finally {
		}
		return result;
	}

	@Override
	public byte[] dump(String key) {
		// Has no error handling: encoding and DUMP failures propagate to the caller. DUMP returns
		// the value in Redis's serialized form, or null when the key does not exist.
		byte[] byteKey = RCodeHandler.encode(getGoodKey(key));
		return jedis.dump(byteKey);
	}
}
