/*
 * Queues cache commands on one SpecificBucketTransaction and returns their queued results. Each
 * operation first maps the caller's key through getFinalKey, and value writes also encode the key
 * and value with RCodeHandler. Writes report only whether the command was queued; the others
 * return a Response that is filled in when exec runs. exec and discard both return the
 * ShardedJedis to its pool in a finally block, so they end the wrapper's use. Errors raised while
 * queuing are logged, sent as monitor error logs, and swallowed, so callers see false or null.
 */
package com.calvatro.common.oredis.transaction;

import com.cache.redis.clients.jedis.Jedis;
import com.cache.redis.clients.jedis.OCacheShardedJedisPool;
import com.cache.redis.clients.jedis.Response;
import com.cache.redis.clients.jedis.ShardedJedis;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.common.oredis.constant.RedisConstant;
import com.calvatro.common.oredis.constant.RedisConstant.CasOperationType;
import com.calvatro.common.oredis.constant.RedisConstant.CommonOperationForKey;
import com.calvatro.common.oredis.constant.RedisConstant.ListPopType;
import com.calvatro.common.oredis.constant.RedisConstant.ListPushType;
import com.calvatro.common.oredis.constant.RedisConstant.PutType;
import com.calvatro.common.oredis.io.RCodeHandler;
import com.calvatro.common.oredis.util.JedisUtil;
import com.calvatro.common.utils.MonitorSendUtil;
import com.calvatro.common.utils.OcacheMonitorUtil;
import com.calvatro.common.utils.SystemUtil;
import com.calvatro.swift.comm.model.CommModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShardedJedisTransactionOperatorWarp implements TransactionOperatorWrap {
	private final static Logger logger =  LoggerFactory.getLogger(ShardedJedisTransactionOperatorWarp.class);
	/**
	 * Key given at construction and used only by watch; it is separate from the keys passed to
	 * each operation.
	 */
	private String key;
	/**
	 * Handed back to shardedJedisPool by exec and discard, whether or not the transaction call
	 * throws.
	 */
	private ShardedJedis shardedJedis;
	/**
	 * Connection that watch runs on directly, outside the transaction; finalCommonKeyOperation and
	 * finalPop also read it for host info in their logs.
	 */
	private Jedis  jedis;
	private OCacheShardedJedisPool shardedJedisPool;
	private RedisPoolConfig poolConfig;
	private SpecificBucketTransaction transaction;

	/**
	 * Stores its collaborators without checks; later calls dereference the pool, config and
	 * transaction, so they must not be null.
	 */
	public ShardedJedisTransactionOperatorWarp(SpecificBucketTransaction transaction,String key,OCacheShardedJedisPool shardedJedisPool,ShardedJedis shardedJedis,Jedis jedis,RedisPoolConfig redisPoolConfig) {
		this.transaction = transaction;
		this.key = key;
		this.poolConfig = redisPoolConfig;
		this.jedis = jedis;
		this.shardedJedis = shardedJedis;
		this.shardedJedisPool = shardedJedisPool;
	}


	@Override
	public List<Object> exec() {
		try {
			return this.transaction.exec();
		} catch (Throwable e) {
			logger.error(" transaction exec failed ",e);
			// Rethrowing the caught Throwable compiles because the try body throws no checked
			// exceptions, so the caller gets the original error.
			throw e;
		}finally{
			shardedJedisPool.returnResource(shardedJedis);
		}
	}
	
	@Override
	public String discard() {
		try {
			return transaction.discard();
		} catch (Exception e){
			logger.error(" discard transaction error",e);
			throw e;
		}finally{
			shardedJedisPool.returnResource(shardedJedis);
		}
	}

	/**
	 * Sends WATCH for the constructor's key through the raw Jedis, not through the queued
	 * transaction.
	 */
	@Override
	public String watch() {
		return this.jedis.watch(this.key);
	}

	@Override
	public boolean put(String key, Object value) {
		// The default expiry is converted from minutes to seconds, e.g. 30 minutes becomes 1800;
		// the long literal makes the product a long, not an int.
		return this.put(key, value, Long.valueOf(this.poolConfig.getDefaultExpiryMinutes() * 60L));
	}

	@Override
	public boolean put(String key, Object value, Long expireSeconds) {
		return finalPut(getFinalKey(key),value,expireSeconds,PutType.SET,true);
	}

	@Override
	public boolean add(String key, Object value) {
		return this.add(key, value, Long.valueOf(this.poolConfig.getDefaultExpiryMinutes() * 60L));
	}

	@Override
	public boolean add(String key, Object value, Long expireSeconds) {
		// ADD and REPLACE pass PutType's option bytes to SET, so Redis decides at exec time
		// whether the write applies; true here only means queued.
		return finalPut(getFinalKey(key),value,expireSeconds,PutType.ADD,true);
	}

	@Override
	public boolean replace(String key, Object value) {
		return this.replace(key, value, Long.valueOf(this.poolConfig.getDefaultExpiryMinutes() * 60L));
	}

	@Override
	public boolean replace(String key, Object value, Long expireSeconds) {
		return finalPut(getFinalKey(key),value,expireSeconds,PutType.REPLACE,true);
	}
	
	

	@Override
	public boolean storeCounter(String key, long count) {
		// A null expiry takes the plain SET branch, so the counter gets no expiry; isWarp false
		// encodes it the way getCounter reads it back, through finalGet with isWarp false.
		return finalPut(getFinalKey(key),count,null,PutType.SET,false);
	}
	
	/**
	 * Returns false without queuing when the value is null or encoding fails; otherwise it picks
	 * one of four commands from expiry presence and put type.
	 */
	private boolean  finalPut(String key,Object value,Long expireSeconds,PutType putType,boolean isWarp){
		boolean isPutOk = false;
		Jedis jedis = null;
		byte[] byteKey = null;
		byte[] byteValue = null;
		if (value == null) {
			logger.error(putType +" operation value can not be null for key-->" + key + ",now return false");
			return isPutOk;
		}
		try {
			byteKey = RCodeHandler.encode(key);
			byteValue  = RCodeHandler.encode(value,isWarp);
		} catch (Exception e1) {
			logger.error("serialize key -->" + key + " found exception , return false for put operation", e1);
			return isPutOk;
		}
		try {
			Response<String> result = null;
			if (logger.isDebugEnabled()) {
				logger.debug(
						"{} operation choose {} for key-->{}, expire time-->{}s",
						putType,JedisUtil.getHostInfoFromJedis(jedis),key,expireSeconds);
			}
			// With no expiry, SET stores the value without a TTL; with one, SET uses SETEX, and
			// ADD/REPLACE add an EX seconds argument after the option bytes.
			if (expireSeconds == null) {
				if(putType == PutType.SET){
					result = transaction.set(byteKey, byteValue);
				}else{
					result = transaction.set(byteKey, byteValue,putType.convertToBytes());
				}
			} else {
				if(putType == PutType.SET){
					result = transaction.setex(byteKey, expireSeconds
							.intValue(), byteValue);
				}else{
					result = transaction.set(byteKey, byteValue,putType.convertToBytes(),RedisConstant.ExpireTimeType.EX.convertToBytes(),expireSeconds
							.intValue());
				}
			}
			// A non-null Response means the command was accepted for queuing; whether it applied
			// is only known from exec's results.
			isPutOk = result != null;
		} catch (Exception e) {
			logger.error(
					"{} operation  error ,choose {} for key {}",putType, 
					JedisUtil.getHostInfoFromJedis(jedis),key, e);
			// byteValue is non-null here, because the earlier encode step either succeeded or
			// returned.
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(),putType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), putType.toString(), byteValue.length);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return isPutOk;
	}

	@Override
	public Object get(String key) {
		return finalGet(getFinalKey(key),true);
	}

	@Override
	public Object getCounter(String key) {
		return finalGet(getFinalKey(key),false);
	}

	/**
	 * The Response is returned as an Object, and it is null for an empty key or when queuing
	 * fails.
	 */
	private Object finalGet(String key,boolean isWarp) {
		Response<?> byteValue = null;
		byte[] byteKey = RCodeHandler.encode(key);
		if (StringUtils.isEmpty(key)) {
			logger.error("get operation key can not be null, now return null");
			return byteValue;
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("get operation choose {}  for key {}", JedisUtil.getHostInfoFromJedis(jedis),key);
			}
			// The byte-key form's reply is decoded by SpecificBucketTransaction's byte-array
			// builder, while the String-key form comes back from exec as a plain string.
			byteValue = isWarp ? transaction.get(byteKey) : transaction.get(key);
		} catch (Exception e) {
			logger.error("get operation  error ,choose {} for key {}",  JedisUtil.getHostInfoFromJedis(jedis),key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(),"get", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "get", 0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return byteValue;
	}

	@Override
	public Map<String, Object> getMulti(String[] originKeys) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (String originKey : originKeys) {
			Object object = get(originKey);
			result.put(originKey, object);
		}
		return result;
	}

	@Override
	public boolean remove(String key) {
		// True means DEL was queued, not that a key existed or was removed.
		return finalCommonKeyOperation(getFinalKey(key),null,CommonOperationForKey.REMOVE) != null;
	}

	@Override
	public Response<Long> incr(String key, long inc) {
		return finalIncrOrDecr(getFinalKey(key),inc,CasOperationType.INCR);
	}

	@Override
	public Response<Long>  decr(String key, long inc) {
		return finalIncrOrDecr(getFinalKey(key),inc,CasOperationType.DECR);
	}
	
	/**
	 * The key is sent as a String rather than encoded bytes, unlike the value writes; any opType
	 * other than INCR or DECR leaves the result null.
	 */
	private Response<Long> finalIncrOrDecr(String key,long count,CasOperationType opType){
		Response<Long> result = null;
		Jedis jedis = null;
		try {
			if(opType == CasOperationType.INCR) {
				result = transaction.incrBy(key, count);
			}else if(opType == CasOperationType.DECR) {
				result = transaction.decrBy(key, count);
			}
		} catch (Exception e) {
			logger.error("finalIncrOrDecr operation  error ,choose {} for key {}",  JedisUtil.getHostInfoFromJedis(jedis),key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(),opType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), opType.toString(), 0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	@Override
	public Response<Long> ttl(String key) {
		return (Response<Long>) finalCommonKeyOperation(getFinalKey(key),null,CommonOperationForKey.TTL);
	}

	@Override
	public Response<Boolean> exists(String key) {
		return (Response<Boolean>) finalCommonKeyOperation(getFinalKey(key),null,CommonOperationForKey.EXISTS);
	}

	@Override
	public Response<Long> expire(String key, int seconds) {
		return (Response<Long>) finalCommonKeyOperation(getFinalKey(key),seconds,CommonOperationForKey.EXPIRE);
	}

	@Override
	public Response<Long> persist(String key) {
		return (Response<Long>) finalCommonKeyOperation(getFinalKey(key),null,CommonOperationForKey.PERSIST);
	}
	
	/**
	 * Dispatches on opType and returns the raw Response as an Object for callers to cast;
	 * expireSecond is read only for EXPIRE, and an unmatched type yields null.
	 */
	private Object  finalCommonKeyOperation(String key,Integer expireSecond, CommonOperationForKey opType) {
		Response result= null;
		try {
			if(RedisConstant.CommonOperationForKey.TTL == opType){
				result = transaction.ttl(key);
			}else if(RedisConstant.CommonOperationForKey.EXISTS == opType){
				result =  transaction.exists(key);
			}else if(RedisConstant.CommonOperationForKey.EXPIRE == opType){
				result =transaction.expire(key, expireSecond);
			}else if(RedisConstant.CommonOperationForKey.PERSIST == opType){
				result =transaction.persist(key);
			}else if (RedisConstant.CommonOperationForKey.REMOVE == opType){
				result =transaction.del(key);
			}else if (RedisConstant.CommonOperationForKey.TYPE == opType){
				result =transaction.type(key);
			}
		} catch (Exception e) {
			logger.error("finalCommonKeyOperation {} operation  error ,choose {} for key {}", opType.toString(), JedisUtil.getHostInfoFromJedis(jedis),key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(),opType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), opType.toString(), 0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	@Override
	public String type(String key) {
		// Returns the literal "QUEUED" when TYPE was queued, or null on failure; the key's real
		// type appears only in exec's results.
		return finalCommonKeyOperation(getFinalKey(key),null,CommonOperationForKey.TYPE) == null ? null : "QUEUED";
	}

	@Override
	public Response<Long> lPush(String key, Object... value) {
		return finalPush(getFinalKey(key),ListPushType.LPUSH,value);
	}

	@Override
	public Response<Long> rPush(String key, Object... value) {
		return finalPush(getFinalKey(key),ListPushType.RPUSH,value);
	}

	@Override
	public Response<Long> lPushX(String key, Object... value) {
		return finalPush(getFinalKey(key),ListPushType.LPUSHX,value);
	}

	@Override
	public Response<Long> rPushX(String key, Object... value) {
		return finalPush(getFinalKey(key),ListPushType.RPUSHX,value);
	}

	/**
	 * All values are encoded with wrapping into one byte[][] and sent as one push command; LPUSHX
	 * and RPUSHX push only when the list already exists.
	 */
	private Response<Long> finalPush(String key,ListPushType pushType,Object... value) {
		Response<Long> result = null;
		Jedis jedis = null;
		byte[] byteKey = null;
		byte[][] byteValue = null;
		try {
			byteKey = RCodeHandler.encode(key);
			byteValue = RCodeHandler.encode(true,value);
		} catch (Exception e1) {
			logger.error("serialize key -->{} found exception , return false for put operation", key, e1);
			return null;
		}
		try {
			if(pushType == ListPushType.LPUSH) {
				result = transaction.lpush(byteKey, byteValue);
			}else if(pushType == ListPushType.RPUSH) {
				result = transaction.rpush(byteKey, byteValue);
			}else if(pushType == ListPushType.LPUSHX) {
				result = transaction.lpushx(byteKey, byteValue);
			}else if(pushType == ListPushType.RPUSHX) {
				result = transaction.rpushx(byteKey, byteValue);
			}
		} catch (Exception e) {
			logger.error("finalPush operation error with key-->{},redisIp-->{}", key, JedisUtil.getHostInfoFromJedis(jedis),e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(),pushType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), pushType.toString(), RCodeHandler.calculateByteSize(byteValue));
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return result;
	}

	@Override
	public Object lPop(String key) {
		return finalPop(ListPopType.LPOP,null,getFinalKey(key));
	}

	@Override
	public Object rPop(String key) {
		return finalPop(ListPopType.RPOP,null,getFinalKey(key));
	}

	@Override
	public Object bLPop(int timeout, String key) {
		return finalPop(ListPopType.BLPOP,timeout,getFinalKey(key));
	}

	@Override
	public Object bRPop(int timeout, String key) {
		return finalPop(ListPopType.BRPOP,timeout,getFinalKey(key));
	}
	
	
	/**
	 * timeout is used only by the blocking pops, which take a one-key array; the key is encoded
	 * outside the try, so an encoding error reaches the caller instead of being logged.
	 */
	private Object finalPop(ListPopType popType,Integer timeout,String key) {
		Response response = null;
		byte[] byteKeys = null;
		byteKeys = RCodeHandler.encode(key);
		try {
			if(ListPopType.LPOP == popType){
				response = transaction.lpop(byteKeys);
			}else if(ListPopType.RPOP == popType){
				response = transaction.rpop(byteKeys);
			}else if(ListPopType.BLPOP == popType){
				response = transaction.blpop(timeout, new byte[][]{byteKeys});
			}else if(ListPopType.BRPOP == popType){
				response = transaction.brpop(timeout, new byte[][]{byteKeys});
			}
		} catch (Exception e) {
			logger.error(popType.toString()+" operation choose "+ JedisUtil.getHostInfoFromJedis(jedis)+" operation  error ,choose {} for key {}",  JedisUtil.getHostInfoFromJedis(jedis),key, e);
			CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(),popType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), popType.toString(), 0);
			MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
		}
		return response;
	}

	@Override
	public String getFinalKey(String key) {
		return SystemUtil.getGoodKey(SystemUtil.getRealKey(key, true), poolConfig);
	}
	
	@Override
	public String getFinalKey(String key,boolean addCompanyId){
		return SystemUtil.getGoodKey(SystemUtil.getRealKey(key, addCompanyId), poolConfig);
	}

	
	

}
