/*
 * Carries out cache and Redis data-structure operations against a named pool. Each working method
 * looks up a RedisProxy through RedisAdmin.getProxy(poolName) on every call, rewrites the caller's
 * key with a SystemUtil helper, and hands the call to the proxy. There are three key helpers:
 * getRealKey(key), getRealKey(key, flag) and getRealKeyWithCompanyId(id, key). To read an entry
 * back, use the same helper and arguments that wrote it, so the call reaches the same mapped key.
 * Any Exception from the lookup or the proxy call is caught and logged, and the method returns a
 * preset default such as false, null, 0L, 0.0 or an empty map instead of throwing. The class keeps
 * no state between calls apart from the static logger.
 */
package com.calvatro.common.oredis.client.interceptor;

import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.oredis.RedisProxy;
import com.calvatro.common.oredis.client.RedisAdmin;
import com.calvatro.common.oredis.client.RedisInterceptor;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;
import com.calvatro.common.utils.SystemUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * redis核心操作处理器
 */
public class RedisCoreInterceptor implements RedisInterceptor {

	/**
	 * Every method below writes its failures here instead of throwing them, so the log is the only
	 * record of why a call returned its default value.
	 */
	private static final Logger log = LoggerFactory.getLogger(RedisCoreInterceptor.class);

	/**
	 * Stores the value under the getRealKey-mapped key with no expiry argument. It returns the
	 * proxy's answer, or false when the pool lookup or the put throws, so a false result can mean
	 * either a refused write or a failed call.
	 */
	@Override
	public boolean handlePut(String poolName,String key, Object value) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.put(SystemUtil.getRealKey(key), value);

		} catch (Exception e) {
			log.error("handlePut operation error with key-->{},exception-->{}", key,e);
		}
		return result;
	}

	/**
	 * Works like the three-argument put, but also passes needPrefix to the proxy next to the
	 * mapped key. What the flag changes is decided inside RedisProxy, not here.
	 */
	@Override
	public boolean handlePut(boolean needPrefix,String poolName,String key, Object value) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.put(needPrefix, SystemUtil.getRealKey(key), value);

		} catch (Exception e) {
			log.error("handlePut operation error with key-->{},exception-->{}", key,e);
		}
		return result;
	}
	/**
	 * The expiry is given in minutes and sent to the proxy as seconds. The 60L literal widens
	 * expirMins to long before the multiply, so large minute counts cannot overflow int; for
	 * example, 30 becomes 1800L. The key goes through getRealKey(key, needCompanyId), so reads
	 * must use the same flag to reach the same mapped key.
	 */
	@Override
	public boolean handlePut(String poolName,String key, Object value, int expirMins,boolean needCompanyId) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.put(SystemUtil.getRealKey(key, needCompanyId), value, Long.valueOf(expirMins * 60L));

		} catch (Exception e) {
			log.error("put operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Java selects this minutes overload for an int argument and the seconds overload for a long
	 * one. So handlePut(pool, key, v, 5) sends 300L to the proxy, while handlePut(pool, key, v,
	 * 5L) sends 5L. A zero or negative minute count is multiplied and passed on unchanged.
	 */
	@Override
	public boolean handlePut(String poolName,String key, Object value, int expirMins) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.put(SystemUtil.getRealKey(key), value, Long.valueOf(expirMins * 60L));

		} catch (Exception e) {
			log.error("put operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Forwards to the five-argument overload with isAddRandomValue set to false. Because
	 * expireSeconds is a long, overload resolution cannot pick the int-minutes variant, so the
	 * value stays in seconds.
	 */
	@Override
	public boolean handlePut(String poolName,String key, Object value, long expireSeconds) {
		
		return this.handlePut(poolName,key,value,expireSeconds,false);
	}


	/**
	 * The seconds form of the needPrefix put. It hard-codes isAddRandomValue to false, so this
	 * overload cannot request the random option from the proxy.
	 */
	@Override
	public boolean handlePut(boolean needPrefix,String poolName,String key, Object value, long expireSeconds) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.put(needPrefix, SystemUtil.getRealKey(key), value, expireSeconds, false);

		} catch (Exception e) {
			log.error("put operation error with key-->" + key, e);
		}
		return result;
	}

	
	/**
	 * Among the put overloads, only this one forwards a caller-chosen isAddRandomValue to the
	 * proxy together with the seconds value. The seconds-only overload reaches the proxy through
	 * this method.
	 */
	@Override
	public boolean handlePut(String poolName,String key, Object value, long expireSeconds, boolean isAddRandomValue) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.put(SystemUtil.getRealKey(key), value, expireSeconds, isAddRandomValue);

		} catch (Exception e) {
			log.error("put operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * The Date is turned into a number of seconds by SystemUtil.convertDateToSecondInRedis inside
	 * the try block, so an exception from the conversion also ends in false.
	 */
	@Override
	public boolean handlePut(String poolName,String key, Object value, Date expireTime) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.put(SystemUtil.getRealKey(key), value, SystemUtil.convertDateToSecondInRedis(expireTime));
		} catch (Exception e) {
			log.error("put operation error with key-->" + key, e);
		}

		return result;
	}

	
	/**
	 * Maps the key with getRealKeyWithCompanyId, taking the id from the caller. Entries written
	 * here are read, replaced or removed by the CompanyId-named methods when they are given the
	 * same id.
	 */
	@Override
	public boolean handlePutCompanyId(String id,String poolName,String key, Object value) {
		
		  boolean result = false;
	        try {
	            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
	            result = redisProxy.put(SystemUtil.getRealKeyWithCompanyId(id,key), value);
	        } catch (Exception e) {
	            log.error("put with company id operation error with key-->" + key, e);
	        }
	        return result;
	}


	/**
	 * Converts minutes to seconds in the same way as the other minute overloads; for example,
	 * expirMins 15 reaches the proxy as 900L under the company-id mapped key.
	 */
	@Override
	public boolean handlePutCompanyId(String id,String poolName,String key, Object value, int expirMins) {
		
		  boolean result = false;
	        try {
	            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
	            result = redisProxy.put(SystemUtil.getRealKeyWithCompanyId(id,key), value, Long.valueOf(expirMins * 60L));

	        } catch (Exception e) {
	            log.error("put with company id  operation error with key-->" + key, e);
	        }

	        return result;
	}
	
	/**
	 * Returns whatever the proxy yields for the mapped key. A null result covers both a missing
	 * entry and a failed lookup, because exceptions are logged and not rethrown.
	 */
	@Override
	public Object handleGet(String poolName,String key) {
		Object object = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			object = redisProxy.get(SystemUtil.getRealKey(key));

		} catch (Exception e) {
			log.error("get operation error with key-->" + key, e);
		}

		return object;
	}

	/**
	 * Passes needPrefix to the proxy's get next to the getRealKey-mapped key. Use the same flag
	 * value that the matching put used.
	 */
	@Override
	public Object handleGet(boolean needPrefix,String poolName,String key) {
		Object object = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			object = redisProxy.get(needPrefix,SystemUtil.getRealKey(key));

		} catch (Exception e) {
			log.error("get operation error with key-->" + key, e);
		}

		return object;
	}

	/**
	 * Uses the two-argument getRealKey, so the needCompanyId value must match the one given to the
	 * put overload that wrote the entry.
	 */
	@Override
	public Object handleGet(String poolName,String key,boolean needCompanyId) {
		Object object = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			object = redisProxy.get(SystemUtil.getRealKey(key,needCompanyId));

		} catch (Exception e) {
			log.error("get operation error with key-->" + key, e);
		}

		return object;
	}
	
	
	
	

	/**
	 * Reads the entry written by handlePutCompanyId when it is given the same id and key. Null
	 * means absent or failed.
	 */
	@Override
	public Object handleGetCompanyId(String id, String poolName, String key) {
		Object object = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			object = redisProxy.get(SystemUtil.getRealKeyWithCompanyId(id,key));

		} catch (Exception e) {
			log.error("handleGetCompanyId operation error with key-->" + key, e);
		}

		return object;
	}

	/**
	 * Reads in up to two steps: first the mapped key, then, only if that returns null, the raw
	 * caller key with the same version. A stored null and a miss both lead to the second lookup.
	 * If the first step throws, the second step is skipped and the method returns null.
	 */
	@Override
	public Object handleGet(String poolName, String key, String version) {
		Object object = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			// 新的key算法，和key的之前算法，版本之间是兼容的
			object = redisProxy.get(SystemUtil.getRealKey(key), version);

			// 如果首次用新的key规则找不到，再用之前的key规则尝试兼容处理
			if (object == null) {
				// One of two places where a caller's key reaches the proxy without SystemUtil
				// mapping; the other is handleGetMulti.
				object = redisProxy.get(key, version);
			}

		} catch (Exception e) {
			log.error("handleGet operation error with key-->" + key, e);
		}

		return object;
	}

	
	
	
	
	/**
	 * Replaces the entry under the company-id mapped key, matching what handlePutCompanyId and
	 * handleAddCompanyId write for the same id.
	 */
	@Override
	public boolean handleReplaceCompanyId(String id, String poolName, String key, Object value) {
		boolean result = false;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.replace(SystemUtil.getRealKeyWithCompanyId(id,key), value);

        } catch (Exception e) {
            log.error("handleReplaceCompanyId operation error with key-->" + key, e);
        }

        return result;
	}

	
	@Override
	public boolean storeCounterCompanyId(String id, String poolName, String key, long inc) {
		// Do nothing
		return false;
	}
	@Override
	public long incrCompanyId(String id, String poolName, String key, long inc) {
		// Do nothing
		return 0;

	}
	@Override
	public long decrCompanyId(String id, String poolName, String key, long inc) {
		// Do nothing
		return 0;
	}
	@Override
	public long getCounterCompanyId(String id, String poolName, String key) {
		// Do nothing
		return 0;
	}
	@Override
	public long addOrIncrCompanyId(String id, String poolName, String key, long inc) {
		// Do nothing
		return 0;

	}
	@Override
	public long addOrDecrCompanyId(String id, String poolName, String key, long inc) {
		// Do nothing
		return 0;
	}
	
	/**
	 * The keys reach getMulti exactly as given, with no SystemUtil mapping. The result starts as
	 * an empty HashMap, so a failed pool lookup or getMulti call returns that empty map, not null.
	 * If getMulti itself returns null, the null is passed back.
	 */
	@Override
	public Map<String, Object> handleGetMulti(String poolName,String[] originKeys) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.getMulti(originKeys);
        } catch (Exception e) {
            log.error("getMulti operation error",e);
        }

        return result;
	}

	/**
	 * Removes the entry under the getRealKey-mapped key. False means either the proxy reported
	 * nothing removed or the call threw.
	 */
	@Override
	public boolean handleRemove(String poolName,String key) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.remove(SystemUtil.getRealKey(key));
		} catch (Exception e) {
			log.error("handleRemove operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Passes needPrefix with the mapped key, in the same way as the needPrefix put and get, so the
	 * three stay aligned when given the same flag.
	 */
	@Override
	public boolean handleRemove(boolean needPrefix,String poolName,String key) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.remove(needPrefix,SystemUtil.getRealKey(key));
		} catch (Exception e) {
			log.error("handleRemove operation error with key-->" + key, e);
		}

		return result;
	}

	
	/**
	 * Removes under getRealKey(key, needCompanyId). This deletes what the matching put and get
	 * reach only when the flag is the same.
	 */
	@Override
	public boolean handleRemove(String poolName,String key, boolean needCompanyId) {

		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.remove(SystemUtil.getRealKey(key,needCompanyId));
		} catch (Exception e) {
			log.error("handleRemove operation error with key-->" + key, e);
		}
		return result;
		
	}
	
	/**
	 * Sends only the mapped key and the version to the proxy's remove. Unlike the versioned get,
	 * it makes no second attempt with the raw key.
	 */
	@Override
	public boolean handleRemove(String poolName, String key, String version) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			// 版本之间的删除，单独处理
			result = redisProxy.remove(SystemUtil.getRealKey(key), version);

		} catch (Exception e) {
			log.error("handleRemove operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Deletes the entry under getRealKeyWithCompanyId(id, key), the same mapping used by the other
	 * CompanyId methods.
	 */
	@Override
	public boolean handleRemoveCompanyId(String id, String poolName, String key) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.remove(SystemUtil.getRealKeyWithCompanyId(id,key));
		} catch (Exception e) {
			log.error("handleRemoveCompanyId operation error with key-->" + key, e);
		}
		
		return result;
		
	}






	/**
	 * Calls the proxy's add instead of put for the mapped key, with no expiry argument. The true
	 * or false result is whatever the proxy reports, with false also used for exceptions.
	 */
	@Override
	public boolean handleAdd(String poolName,String key, Object value) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.add(SystemUtil.getRealKey(key), value);
		} catch (Exception e) {
			log.error("handleAdd operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Converts minutes to seconds before the add; for example, expirMins 2 reaches the proxy as
	 * 120L.
	 */
	@Override
	public boolean handleAdd(String poolName,String key, Object value, int expirMins) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.add(SystemUtil.getRealKey(key), value, Long.valueOf(expirMins * 60L));

		} catch (Exception e) {
			log.error("handleAdd operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * Passes the seconds value straight through. Because the parameter is long, only a long
	 * argument selects this overload over the minutes one.
	 */
	@Override
	public boolean handleAdd(String poolName,String key, Object value, long expireSeconds) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.add(SystemUtil.getRealKey(key), value, expireSeconds);

		} catch (Exception e) {
			log.error("handleAdd operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * The only add overload that forwards isAddRandomValue to the proxy.
	 */
	@Override
	public boolean handleAdd(String poolName,String key, Object value, long expireSeconds, boolean isAddRandomValue) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.add(SystemUtil.getRealKey(key), value, expireSeconds, isAddRandomValue);

		} catch (Exception e) {
			log.error("handleAdd operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * Converts the Date with SystemUtil.convertDateToSecondInRedis before the add. A conversion
	 * exception is caught with the rest, so it returns false.
	 */
	@Override
	public boolean handleAdd(String poolName,String key, Object value, Date expireTime) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.add(SystemUtil.getRealKey(key), value, SystemUtil.convertDateToSecondInRedis(expireTime));

		} catch (Exception e) {
			log.error("handleAdd operation error with key-->" + key, e);
		}

		return result;
	}
	
	/**
	 * Adds under the company-id mapped key, so the entry is seen by handleGetCompanyId when it is
	 * given the same id.
	 */
	@Override
	public boolean handleAddCompanyId(String id,String poolName,String key, Object value) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.add(SystemUtil.getRealKeyWithCompanyId(id, key), value);
		} catch (Exception e) {
			log.error("handleAddCompanyId operation error with key-->" + key, e);
		}
		
		return result;
	}

	/**
	 * Calls the proxy's replace for the mapped key with no expiry argument.
	 */
	@Override
	public boolean handleReplace(String poolName,String key, Object value) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.replace(SystemUtil.getRealKey(key), value);

		} catch (Exception e) {
			log.error("handleReplace operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * Converts minutes to seconds for the replace; for example, 10 reaches the proxy as 600L.
	 */
	@Override
	public boolean handleReplace(String poolName,String key, Object value, int expirMins) {
		boolean result = false;

		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.replace(SystemUtil.getRealKey(key), value, Long.valueOf(expirMins * 60L));

		} catch (Exception e) {
			log.error("handleReplace operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * Computes the expiry through the same Date-to-seconds helper used by the Date put and add, so
	 * all three overloads read a Date in the same way.
	 */
	@Override
	public boolean handleReplace(String poolName,String key, Object value, Date expireTime) {
		boolean result = false;

		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.replace(SystemUtil.getRealKey(key), value, SystemUtil.convertDateToSecondInRedis(expireTime));

		} catch (Exception e) {
			log.error("handleReplace operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * Passes the seconds value through unchanged; only a long argument selects this overload.
	 */
	@Override
	public boolean handleReplace(String poolName,String key, Object value, long expireSeconds) {
		boolean result = false;

		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.replace(SystemUtil.getRealKey(key), value, expireSeconds);

		} catch (Exception e) {
			log.error("handleReplace operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * Forwards isAddRandomValue to the proxy's replace; this is the only replace overload that
	 * does.
	 */
	@Override
	public boolean handleReplace(String poolName,String key, Object value, long expireSeconds, boolean isAddRandomValue) {
		boolean result = false;

		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.replace(SystemUtil.getRealKey(key), value, expireSeconds, isAddRandomValue);

		} catch (Exception e) {
			log.error("handleReplace operation error with key-->" + key, e);
		}
		return result;
	}

	/**
	 * Returns the proxy's result for incrementing the mapped key by inc. The result starts at 0L,
	 * so a failed call returns 0L, not null.
	 */
	@Override
	public Long incr(String poolName,String key, long inc) {
		Long result = 0l;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.incr(SystemUtil.getRealKey(key), inc);
		} catch (Exception e) {
			log.error("incr operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Passes inc to the proxy's decr as the amount to subtract. A failed call returns 0L, as incr
	 * does.
	 */
	@Override
	public Long decr(String poolName,String key, long inc) {
		Long result = 0l;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.decr(SystemUtil.getRealKey(key), inc);
		} catch (Exception e) {
			log.error("decr operation error with key-->" + key, e);
		}

		return result;
	}	
	@Override
	public Long decrForSaaS(String poolName, String key, long inc) {
		return null;
	}
	/**
	 * Passes the mapped key and starting amount to the proxy's storeCounter and returns its
	 * boolean. False is also returned when the call throws.
	 */
	@Override
	public boolean storeCounter(String poolName,String key, long inc) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.storeCounter(SystemUtil.getRealKey(key), inc);
		} catch (Exception e) {
			log.error("storeCounter operation error with key-->" + key, e);
		}

		return result;
	}

	
	@Override
	public boolean storeCounter(String poolName, String key, long inc, int expirMins) {
		return false;
	}
	
	/**
	 * Reads the raw counter value and parses it as a String holding a decimal number; for example,
	 * "42" becomes 42L. A missing value returns null early. A non-String value throws
	 * ClassCastException and unparseable text throws NumberFormatException; both are caught and
	 * give null.
	 */
	@Override
	public Long getCounter(String poolName,String key) {
		Long result = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			Object object = redisProxy.getCounter(SystemUtil.getRealKey(key));
			if (object == null) {
				return result;
			}
			result = Long.parseLong((String) object);
		} catch (Exception e) {
			log.error("getCounter 里面的内容不可以转化成Long,key-->" + key + " return null now", e);
		}

		return result;
	}


	/**
	 * Returns the proxy's remaining-lifetime value for the mapped key, or null when the call
	 * throws.
	 */
	@Override
	public Long ttl(String poolName,String key) {
		Long result = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.ttl(SystemUtil.getRealKey(key));
		} catch (Exception e) {
			log.error("ttl operation error with key-->" + key, e);
		}

		return result;
	}


	/**
	 * The company-id form of ttl. It maps the key with getRealKeyWithCompanyId so it reaches
	 * entries written by the CompanyId put methods.
	 */
	@Override
	public Long ttl(String companyId, String poolName, String key) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.ttl(SystemUtil.getRealKeyWithCompanyId(companyId, key));
        } catch (Exception e) {
            log.error("ttl operation error with key-->" + key, e);
        }

        return result;
	}


	/**
	 * False is returned both when the proxy reports the key absent and when the lookup throws.
	 */
	@Override
	public boolean exists(String poolName,String key) {
		boolean result = false;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.exists(SystemUtil.getRealKey(key));
		} catch (Exception e) {
			log.error("exists operation error with key-->" + key, e);
		}

		return result;
	}


	/**
	 * Sends the seconds value to the proxy's expire without any conversion. The Long result is the
	 * proxy's, or null on failure.
	 */
	@Override
	public Long expire(String poolName,String key, int seconds) {
		Long result = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.expire(SystemUtil.getRealKey(key), seconds);
		} catch (Exception e) {
			log.error("expire operation error with key-->" + key, e);
		}

		return result;
	}


	/**
	 * Same as the two-argument expire, but also forwards isAddRandomValue to the proxy.
	 */
	@Override
	public Long expire(String poolName,String key, int seconds, boolean isAddRandomValue) {
		Long result = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.expire(SystemUtil.getRealKey(key), seconds, isAddRandomValue);
		} catch (Exception e) {
			log.error("expire operation error with key-->" + key, e);
		}

		return result;
	}


	/**
	 * Sets the expiry on the company-id mapped key, so it applies to entries written through the
	 * CompanyId methods with the same id.
	 */
	@Override
	public Long expire(String companyId, String poolName, String key, int seconds) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.expire(SystemUtil.getRealKeyWithCompanyId(companyId, key), seconds);
        } catch (Exception e) {
            log.error("expire operation error with key-->" + key, e);
        }

        return result;
	}


	/**
	 * Calls the proxy's persist on the mapped key and returns its Long result, or null on failure.
	 */
	@Override
	public Long persist(String poolName,String key) {
		Long result = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.persist(SystemUtil.getRealKey(key));
		} catch (Exception e) {
			log.error("persist operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Sets addCompanyId to true by default, so a plain pattern search maps the pattern with the
	 * company-id flag on.
	 */
	@Override
    public Set<String> keys(String poolName,String pattern) {
       return this.keys(poolName,pattern, true);
    }

	/**
	 * Maps the pattern with getRealKey as though it were a key, then sends the mapped pattern,
	 * SystemUtil.getZKNamespace() and the same flag to the proxy. It returns null when any step
	 * throws.
	 */
	@Override
	public Set<String> keys(String poolName,String pattern, boolean addCompanyId) {
		Set<String> result = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.keys(SystemUtil.getRealKey(pattern, addCompanyId), SystemUtil.getZKNamespace(),
					addCompanyId);
		} catch (Exception e) {
			log.error("keys operation error with pattern-->" + pattern, e);
		}

		return result;
	}

	/**
	 * Returns the proxy's type string for the mapped key, or null on failure.
	 */
	@Override
	public String type(String poolName,String key) {
		String result = null;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.type(SystemUtil.getRealKey(key));
		} catch (Exception e) {
			log.error("type operation error with key-->" + key, e);
		}

		return result;
	}

	/**
	 * Returns the TransactionOperatorWrap built by the proxy's mutil for the mapped key. If the
	 * lookup or the creation throws, the caller gets null, so check for null before using it.
	 */
	@Override
	public TransactionOperatorWrap multi(String poolName,String key) {
		
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			return redisProxy.mutil(SystemUtil.getRealKey(key));
		} catch (Exception e) {
			log.error("type operation error with key-->" + key, e);
		}

		return null;
	}














    /**
     * The values go to the proxy as a varargs array. Calling with no values passes an empty array,
     * not null. The Long result is the proxy's, or null on failure.
     */
    @Override
    public Long lPush(String poolName,String key, Object... value) {
        Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lPush(SystemUtil.getRealKey(key), value);

        } catch (Exception e) {
            log.error("lPush operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Same path as lPush, but calls the proxy's rPush.
     */
    @Override
    public Long rPush(String poolName,String key, Object... value) {
        Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.rPush(SystemUtil.getRealKey(key), value);

        } catch (Exception e) {
            log.error("rPush operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Same path as lPush, but calls the proxy's lPushX.
     */
    @Override
    public Long lPushX(String poolName,String key, Object... value) {
        Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lPushX(SystemUtil.getRealKey(key), value);

        } catch (Exception e) {
            log.error("lPushX operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Same path as lPush, but calls the proxy's rPushX.
     */
    @Override
    public Long rPushX(String poolName,String key, Object... value) {
        Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.rPushX(SystemUtil.getRealKey(key), value);

        } catch (Exception e) {
            log.error("rPushX operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Returns the element popped by the proxy from the mapped key. Null covers both an empty
     * result and a failure.
     */
    @Override
    public Object lPop(String poolName,String key) {
        Object result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lPop(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("lPop operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * The rPop counterpart of lPop, with the same null handling.
     */
    @Override
    public Object rPop(String poolName,String key) {
        Object result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.rPop(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("rPop operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * The timeout is passed unchanged ahead of the mapped key. The calling thread stays inside the
     * proxy call until it returns; an exception there ends in null.
     */
    @Override
    public Object bLPop(String poolName,int timeout, String key) {
        Object result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.bLPop(timeout, SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("bLPop operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Same as bLPop, but calls the proxy's bRPop.
     */
    @Override
    public Object bRPop(String poolName,int timeout, String key) {
        Object result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.bRPop(timeout, SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("bRPop operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Returns the proxy's list length, or null on failure.
     */
    @Override
    public Long lLen(String poolName,String key) {
        Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lLen(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("lLen operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * The list position and the two objects are passed to the proxy in the order received; only
     * the key is mapped.
     */
    @Override
    public Long lInsert(String poolName,String key, BinaryClient.LIST_POSITION listPosition, Object value, Object insertValue) {
        Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lInsert(SystemUtil.getRealKey(key), listPosition, value, insertValue);

        } catch (Exception e) {
            log.error("lInsert operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Sends the index and value to the proxy's lSet and returns its boolean. False is also
     * returned when the call throws.
     */
    @Override
    public boolean lSet(String poolName,String key, long index, Object value) {
        boolean result = false;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lSet(SystemUtil.getRealKey(key), index, value);

        } catch (Exception e) {
            log.error("lSet operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Passes count and value through unchanged to the proxy's lRem.
     */
    @Override
    public Long lRem(String poolName,String key, long count, Object value) {
        Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lRem(SystemUtil.getRealKey(key), count, value);

        } catch (Exception e) {
            log.error("lRem operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Passes start and end through unchanged. The boolean is the proxy's, or false on failure.
     */
    @Override
    public boolean lTrim(String poolName,String key, long start, long end) {
        boolean result = false;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lTrim(SystemUtil.getRealKey(key), start, end);

        } catch (Exception e) {
            log.error("lTrim operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Returns the proxy's element at the given index of the mapped list, or null on failure.
     */
    @Override
    public Object lIndex(String poolName,String key, long index) {
        Object result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lIndex(SystemUtil.getRealKey(key), index);

        } catch (Exception e) {
            log.error("lIndex operation error with key-->" + key, e);
        }

        return result;
    }

    /**
     * Returns the proxy's list for the start and end range, or null when the call throws.
     */
    @Override
    public List<Object> lRange(String poolName,String key, long start, long end) {
        List<Object> result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.lRange(SystemUtil.getRealKey(key), start, end);

        } catch (Exception e) {
            log.error("lRange operation error with key-->" + key, e);
        }

        return result;
    }

	/**
	 * The hash fields are passed as a varargs array. Only the hash key is mapped; field names go
	 * through as given.
	 */
	@Override
	public Long hDel(String poolName, String key, Object... field) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hDel(SystemUtil.getRealKey(key), field);

        } catch (Exception e) {
            log.error("hDel operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * False covers both a missing field and a failed call.
	 */
	@Override
	public boolean hExists(String poolName, String key, Object field) {
		boolean result = false;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hExists(SystemUtil.getRealKey(key), field);

        } catch (Exception e) {
            log.error("hExists operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Returns the proxy's set of field names for the mapped hash key, or null on failure.
	 */
	@Override
	public Set<Object> hKeys(String poolName, String key) {
		Set<Object> result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hKeys(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("hKeys operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Returns the proxy's field count for the mapped hash key, or null on failure.
	 */
	@Override
	public Long hLen(String poolName, String key) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hLen(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("hLen operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Only the key is mapped; the field object goes to the proxy unchanged.
	 */
	@Override
	public Object hGet(String poolName, String key, Object field) {
		Object result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hGet(SystemUtil.getRealKey(key), field);

        } catch (Exception e) {
            log.error("hGet operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Returns the proxy's map of all fields for the mapped hash key, or null on failure.
	 */
	@Override
	public Map<Object, Object> hGetAll(String poolName, String key) {
		Map<Object, Object> result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hGetAll(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("hGetAll operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * The fields are passed as a varargs array. The returned list comes from the proxy, or is null
	 * on failure.
	 */
	@Override
	public List<Object> hMGet(String poolName, String key, Object... field) {
		List<Object> result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hMGet(SystemUtil.getRealKey(key), field);

        } catch (Exception e) {
            log.error("hMGet operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Passes field and value unchanged to the proxy's hSet and returns its Long, or null on
	 * failure.
	 */
	@Override
	public Long hSet(String poolName, String key, Object field, Object value) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hSet(SystemUtil.getRealKey(key), field, value);

        } catch (Exception e) {
            log.error("hSet operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Calls the proxy's hAdd instead of hSet, with the same argument order and null-on-failure
	 * result.
	 */
	@Override
	public Long hAdd(String poolName, String key, Object field, Object value) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hAdd(SystemUtil.getRealKey(key), field, value);

        } catch (Exception e) {
            log.error("hAdd operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * The whole field map is passed to the proxy as one argument. False is also returned when the
	 * call throws.
	 */
	@Override
	public boolean hMSet(String poolName, String key, Map<Object, Object> value) {
		boolean result = false;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.hMSet(SystemUtil.getRealKey(key), value);

        } catch (Exception e) {
            log.error("hMSet operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * The members are passed as a varargs array. The Long result is the proxy's, or null on
	 * failure.
	 */
	@Override
	public Long sAdd(String poolName, String key, Object... object) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.sAdd(SystemUtil.getRealKey(key), object);

        } catch (Exception e) {
            log.error("sAdd operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Same path as sAdd, but calls the proxy's sRem.
	 */
	@Override
	public Long sRem(String poolName, String key, Object... object) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.sRem(SystemUtil.getRealKey(key), object);

        } catch (Exception e) {
            log.error("sRem operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Returns the proxy's set size for the mapped key, or null on failure.
	 */
	@Override
	public Long sCard(String poolName, String key) {
		Long result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.sCard(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("sCard operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Returns a boxed Boolean, so a failed call gives null, unlike the primitive false from the
	 * hExists and exists checks.
	 */
	@Override
	public Boolean sIsMember(String poolName, String key, Object object) {
		Boolean result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.sIsMember(SystemUtil.getRealKey(key), object);

        } catch (Exception e) {
            log.error("sIsMember operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Returns the proxy's member set, or null on failure.
	 */
	@Override
	public Set<Object> sMembers(String poolName, String key) {
		Set<Object> result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.sMembers(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("sMembers operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Returns the member removed by the proxy's sPop, or null.
	 */
	@Override
	public Object sPop(String poolName, String key) {
		Object result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.sPop(SystemUtil.getRealKey(key));

        } catch (Exception e) {
            log.error("sPop operation error with key-->" + key, e);
        }

        return result;
	}

	/**
	 * Passes count through unchanged to the proxy's sRandMembers.
	 */
	@Override
	public List<Object> sRandMembers(String poolName, String key, int count) {
		List<Object> result = null;
        try {
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.sRandMembers(SystemUtil.getRealKey(key),count);

        } catch (Exception e) {
            log.error("sRandMembers operation error with key-->" + key, e);
        }

        return result;
	}

	/** sortSet  begin*/

	@Override
    public Long zAdd(String poolName, String key, double score, Object member) {
		// Calls the proxy's sortSetZAdd with score before member. The result starts at 0L, so 0L
		// is also what a failed call returns.
		Long result=0L;
        try{
       	 RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
       	 result=redisProxy.sortSetZAdd(SystemUtil.getRealKey(key), score, member);
        }catch (Exception e) {
       	 log.error("zadd operation error with key {},score {},member {} failed:{}",key,score,member,e);
        }
        return result;
    }

    /**
     * Calls the proxy's getSortSetSize. A failure returns 0L, not null.
     */
    @Override
    public Long zCard(String poolName, String key) {
    	Long result=0L;
        try{
        	 RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
        	 result=redisProxy.getSortSetSize(SystemUtil.getRealKey(key));
         }catch (Exception e) {
        	 log.error("zadd operation error with key {} failed:{}",key,e);
         }
        return result;
    }

    /**
     * Sends min and max unchanged to the proxy's getCountBetweenMinAndMax. A failure returns 0L.
     */
    @Override
    public Long zCount(String poolName, String key, double min, double max) {
    	Long result=0L;
        try{
        	 RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
        	 result=redisProxy.getCountBetweenMinAndMax(SystemUtil.getRealKey(key),min , max);
         }catch (Exception e) {
        	 log.error("zcount operation error with key {},min {},max {} failed:{}",key,min,max,e);
         }
        return result;
    }

    /**
     * The int start and stop are passed to the proxy's getRangeBetweenStartAndStop; the result is
     * null on failure.
     */
    @Override
    public List<Object> zRange(String poolName, String key, int start, int stop) {
    	List<Object> result=null;
        try{
        	 RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
        	 result=redisProxy.getRangeBetweenStartAndStop(SystemUtil.getRealKey(key),start, stop);
         }catch (Exception e) {
        	 log.error("zrange operation error with key {},start {},stop {} failed:{}",key,start,stop,e);
         }
        return result;
    }

    /**
     * Returns a map keyed by Double score, built by the proxy, for the start and stop range. The
     * result is null on failure.
     */
    @Override
    public Map<Double,Object> zRangeAndScore(String poolName, String key, int start, int stop) {
    	Map<Double,Object> result=null;
        try{
        	 RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
        	 result=redisProxy.getRangeAndScoreBetweenStartAndStop(SystemUtil.getRealKey(key),start, stop);
         }catch (Exception e) {
        	 log.error("zrangescore operation error with key {},start {},stop {} failed:{}",key,start,stop,e);
         }
        return result;
    }

    /**
     * Selects by score bounds through getRangeByScoreBetweenMinAndMax, not by index.
     */
    @Override
    public List<Object> zRangeByScore(String poolName, String key, double min, double max) {
    	List<Object> result=null;
        try{
        	 RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
        	 result=redisProxy.getRangeByScoreBetweenMinAndMax(SystemUtil.getRealKey(key),min, max);
         }catch (Exception e) {
        	 log.error("zrangebyscore operation error with key {},min {},max {} failed:{}",key,min,max,e);
         }
        return result;
    }

    /**
     * The score-bounded form of zRangeAndScore, returning the proxy's score-keyed map, or null on
     * failure.
     */
    @Override
    public Map<Double,Object> zRangeAndSCOREByScore(String poolName, String key, double min, double max) {
    	Map<Double,Object> result=null;
        try{
        	 RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
        	 result=redisProxy.getRangeAndScoreByScoreBetweenMinAndMax(SystemUtil.getRealKey(key),min, max);
         }catch (Exception e) {
        	 log.error("zrangscore byscore operation error with key {},min {},max {} failed:{}",key,min,max,e);
         }
        return result;
    }

    /**
     * Returns the proxy's getRankIndexByKeyAndMember result. A failure returns 0L, the same value
     * as the first rank.
     */
    @Override
    public Long zRank(String poolName, String key, Object member) {
    	Long result = 0L;
        try{
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.getRankIndexByKeyAndMember(SystemUtil.getRealKey(key),member);
        }catch (Exception e) {
            log.error("zrank operation error with key {},min {},max {} failed:{}",key,member,e);
        }
        return result;
    }

    /**
     * The members go to the proxy's removeMembers as a varargs array. A failure returns 0L.
     */
    @Override
    public Long zRem(String poolName, String key, Object... members) {
    	Long result = 0L;
        try{
            RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
            result = redisProxy.removeMembers(SystemUtil.getRealKey(key),members);
        }catch (Exception e) {
            log.error("zrem operation error with key {},min {},max {} failed:{}",key,members,e);
        }
        return result;
    }
	
	/**
	 * Returns the proxy's score for the member. The result starts at 0.0, so a failure returns
	 * 0.0, not null.
	 */
	@Override
	public Double zScore(String poolName, String key, Object member) {
		Double result = 0.0;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.zScore(SystemUtil.getRealKey(key), member);
		} catch (Exception e) {
			log.error("zscore operation error with key {},member {} failed:{}",key, member, e);
		}
		return result;
	}

	/**
	 * Adds increment to the member's score through the proxy's zIncrby. A failure returns 0.0.
	 */
	@Override
	public Double zIncrby(String poolName, String key, Double increment, Object member) {
		Double result = 0.0;
		try {
			RedisProxy redisProxy = RedisAdmin.getProxy(poolName);
			result = redisProxy.zIncrby(SystemUtil.getRealKey(key), increment, member);
		} catch (Exception e) {
			log.error("zscore operation error with key {},member {} failed:{}",key, member, e);
		}
		return result;
	}
    /** sortSet end*/
   
    @Override
	public byte[] dump(String poolName, String key) {
		// This call has no try/catch, so an exception from the pool lookup or from dump reaches
		// the caller. Every other method that calls the proxy catches it.
		RedisProxy redisProxy = RedisAdmin.getProxy(poolName);

		return redisProxy.dump(SystemUtil.getRealKey(key));
	}


	@Override
	public Object handleCasGet(String poolName, String key) {
		return null;
	}


	@Override
	public CacheValue handleCasGetWithVersion(String poolName, String key) {
		return null;
	}


	@Override
	public boolean handleCasPut(String poolName, String key, Object value) {
		return false;
	}


	@Override
	public boolean handleCasPut(String poolName, String key, Object value, int expirMins) {
		return false;
	}


	@Override
	public boolean handleCasPutWithVersion(String poolName, String key, CacheValue value) {
		return false;
	}


	@Override
	public boolean handleCasPutWithVersion(String poolName, String key, CacheValue value, int expirMins) {
		return false;
	}


	/**
	 * Reports no following interceptor. setNextHandler stores nothing, so this keeps returning
	 * null.
	 */
	@Override
	public RedisInterceptor getNextHandler() {
		return null;
	}

	@Override
	public void setNextHandler(RedisInterceptor nextHandler) {

	}


	@Override
	public boolean handlePutForSaaS(String poolName,String key, Object value) {

		return false;
	}


	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value, int expirMins) {

		return false;
	}


	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value, long expireSeconds) {

		return false;
	}


	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value, Date expireTime) {

		return false;
	}


	@Override
	public boolean storeCounterForSaaS(String poolName, String key, long inc) {

		return false;
	}


	@Override
	public boolean storeCounterForSaaS(String poolName, String key, long inc, int expirMins) {

		return false;
	}


	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value) {

		return false;
	}


	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value, int expirMins) {

		return false;
	}


	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value, long expireSeconds) {

		return false;
	}


	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value, Date expireTime) {

		return false;
	}


	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value) {

		return false;
	}


	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, int expirMins) {

		return false;
	}


	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, Date expireTime) {

		return false;
	}


	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, long expireSeconds) {

		return false;
	}


	@Override
	public Object handleGetForSaaS(String poolName, String key) {

		return null;
	}


	@Override
	public Object handleGetForSaaS(String poolName, String key, String version) {

		return null;
	}


	@Override
	public boolean handleRemoveForSaaS(String poolName, String key) {

		return false;
	}


	@Override
	public boolean handleRemoveForSaaS(String poolName, String key, String version) {

		return false;
	}


	@Override
	public long incrForSaaS(String poolName, String key, long inc) {

		return 0;
	}

}
