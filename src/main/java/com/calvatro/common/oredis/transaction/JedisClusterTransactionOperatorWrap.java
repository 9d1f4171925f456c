/*
 * Provides a transactional cache operator over a single Redis connection and a transaction object
 * bound to that connection. Each cache call first turns the caller's key into its final form with
 * getFinalKey and serializes keys and values through RCodeHandler where needed. It then queues a
 * command on the shared transaction and hands back the pending Response, or a boolean or marker
 * derived from it. watch goes straight over the raw connection, while exec and discard end the
 * transaction and then disconnect that connection. Failures while queuing are logged and sent to
 * monitoring; callers get false or null instead of an exception.
 */
package com.calvatro.common.oredis.transaction;

import com.cache.redis.clients.jedis.Response;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.common.oredis.constant.RedisConstant;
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

public class JedisClusterTransactionOperatorWrap implements TransactionOperatorWrap {
    private static final Logger logger = LoggerFactory.getLogger(JedisClusterTransactionOperatorWrap.class);
    /**
     * Key passed to WATCH by watch(); fixed at construction and separate from the per-call keys of
     * the other methods.
     */
    private String key;
    private RedisPoolConfig poolConfig;
    /**
     * Queue that every data operation writes to; its replies only become real values after exec().
     */
    private SpecificBucketTransaction transaction;
    /**
     * Same connection the transaction runs on; used directly by watch, for host info in error
     * logs, and disconnected by releaseConnection.
     */
    private com.cache.redis.clients.jedis.Jedis jedis;

    public JedisClusterTransactionOperatorWrap(String key, RedisPoolConfig poolConfig, SpecificBucketTransaction transaction, com.cache.redis.clients.jedis.Jedis jedis) {
        this.key = key;
        this.poolConfig = poolConfig;
        this.transaction = transaction;
        this.jedis = jedis;
    }

    @Override
    public List<Object> exec() {
        // The catch only rethrows; the finally block ensures the connection is disconnected
        // whether exec succeeds or throws, so this wrapper cannot be reused afterwards.
        try {
            return transaction.exec();
        } catch (Exception e) {
            throw e;
        } finally {
            releaseConnection(jedis);
        }
    }

    @Override
    public String discard() {
        // Like exec, the connection is disconnected even when discard throws, so one of exec or
        // discard should be the last call made on this instance.
        try {
            return transaction.discard();
        } catch (Exception e) {
            throw e;
        } finally {
            releaseConnection(jedis);
        }
    }

    @Override
    public String watch() {
        // use jedis(without transaction/pipeline) to add key to watch list
        return jedis.watch(key);
    }


    @Override
    public boolean put(String key, Object value) {
        // Default expiry is stored in minutes and converted with a long multiplier, e.g. 30
        // minutes gives 30 * 60L = 1800 seconds.
        return put(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
    }

    @Override
    public boolean put(String key, Object value, Long expireSeconds) {
        return finalPut(getFinalKey(key), value, expireSeconds, RedisConstant.PutType.SET, true);
    }

    @Override
    public boolean add(String key, Object value) {
        return add(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
    }

    @Override
    public boolean add(String key, Object value, Long expireSeconds) {
        return finalPut(getFinalKey(key), value, expireSeconds, RedisConstant.PutType.ADD, true);
    }

    @Override
    public boolean replace(String key, Object value) {
        return replace(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
    }

    @Override
    public boolean replace(String key, Object value, Long expireSeconds) {
        return finalPut(getFinalKey(key), value, expireSeconds, RedisConstant.PutType.REPLACE, true);
    }

    /**
     * 用于存计数器的值
     *
     * @Title: storeCounter
     * @param key
     * @param count
     */
    @Override
    public boolean storeCounter(String key, long count) {
        // Counters are stored unwrapped (isWarp false) and with a null expiry, so they never
        // expire; this matches getCounter, which reads them back without unwrapping.
        return finalPut(getFinalKey(key), count, null, RedisConstant.PutType.SET, false);
    }

    /**
     * Returns true once the command is queued without an exception; the reply itself is not
     * examined here, so the real outcome is only visible in the exec() result list.
     */
    private boolean finalPut(String key, Object value, Long expireSeconds, RedisConstant.PutType putType, boolean isWarp) {
        boolean isPutOk = false;
        byte[] byteKey = null;
        byte[] byteValue = null;
        // A null value is rejected before any serialization and the call returns false.
        if (value == null) {
            logger.error(putType + " operation value can not be null for key-->" + key + ",now return false");
            return isPutOk;
        }
        // Serialization errors stop the call before anything is queued, so a bad value never
        // reaches the transaction.
        try {
            byteKey = RCodeHandler.encode(key);
            byteValue = RCodeHandler.encode(value, isWarp);
        } catch (Exception e) {
            logger.error("serialize key -->" + key + " found exception , return false for put operation", e);
            return isPutOk;
        }
        try {
            // A null expiry means the key is written with no TTL; any non-null value, including
            // zero, takes the expiring branch.
            if (expireSeconds == null) {//this condition means never expire
                if (putType == RedisConstant.PutType.SET) {
                    transaction.set(byteKey, byteValue);
                } else {
                    // ADD and REPLACE reuse the generic set command, passing the put type's own
                    // byte flag instead of a separate command.
                    transaction.set(byteKey, byteValue, putType.convertToBytes());
                }
            } else {
                if (putType == RedisConstant.PutType.SET) {
                    // Plain SET with an expiry uses setex; the seconds are narrowed to int because
                    // the transaction API takes an int.
                    transaction.setex(byteKey, expireSeconds.intValue(), byteValue);
                } else {
                    // Conditional writes with an expiry combine the put-type flag with an EX time
                    // unit and the seconds, so the condition and the TTL go in one command.
                    transaction.set(byteKey, byteValue, putType.convertToBytes(), RedisConstant.ExpireTimeType.EX.convertToBytes(), expireSeconds.intValue());
                }
            }
            isPutOk = true;
        } catch (Exception e) {
            logger.error(putType + " operation error", e);
            // byteValue is non-null here because serialization already succeeded; its length is
            // reported as the payload size.
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER, key, poolConfig.getPoolName(), putType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), putType.toString(), byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        }
        return isPutOk;
    }

    @Override
    public Object get(String key) {
        // Returns the pending Response from the transaction, not the cached value; the value is
        // only available after exec().
        return finalGet(getFinalKey(key), true);
    }

    /**
     * 用于获取标准 incr,decr方法放置的counter值
     *
     * @Title: getCounter
     * @param key
     */
    @Override
    public Object getCounter(String key) {
        // Reads the counter with the String key overload, matching the unwrapped form that
        // storeCounter and incr/decr write.
        return finalGet(getFinalKey(key), false);
    }

    private Object finalGet(String key, boolean isWarp) {
        Response<?> byteValue = null;
        // The key is encoded before the emptiness check and outside any try, so an encoding
        // exception here reaches the caller rather than being logged.
        byte[] byteKey = RCodeHandler.encode(key);
        if (StringUtils.isEmpty(key)) {
            logger.error("get operation key can not be null, now return null");

            return byteValue;
        }
        try {
            // Wrapped values are read with the byte-key overload; counters use the String key so
            // the reply is not put through value unwrapping.
            byteValue = isWarp ? transaction.get(byteKey) : transaction.get(key);
        } catch (Exception e) {
            logger.error("get operation error", e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(), "get", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "get", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        }
        return byteValue;
    }

    @Override
    public Map<String, Object> getMulti(String[] originKeys) {
        // Each key queues its own GET, so the map values are Responses. A duplicate key queues
        // twice but keeps only the last Response, and a null array throws NullPointerException
        // from the loop.
        Map<String, Object> result = new HashMap<>();
        for (String originKey : originKeys) {
            Object object = get(originKey);
            result.put(originKey, object);
        }
        return result;
    }

    @Override
    public boolean remove(String key) {
        // True means the DEL was queued without error, not that the key existed; that count
        // arrives only from exec().
        return finalCommonKeyOperation(getFinalKey(key), null, RedisConstant.CommonOperationForKey.REMOVE) != null;
    }

    @Override
    public Response<Long> incr(String key, long inc) {
        return finalIncrOrDecr(getFinalKey(key), inc, RedisConstant.CasOperationType.INCR);
    }

    @Override
    public Response<Long> decr(String key, long inc) {
        return finalIncrOrDecr(getFinalKey(key), inc, RedisConstant.CasOperationType.DECR);
    }

    private Response<Long> finalIncrOrDecr(String key, long count, RedisConstant.CasOperationType opType) {
        Response<Long> result = null;
        try {
            if (opType == RedisConstant.CasOperationType.INCR) {
                // The count is passed unchanged to incrBy or decrBy, so decr(key, 5) queues a
                // decrement of 5; result stays null if queuing throws.
                result = transaction.incrBy(key, count);
            } else if (opType == RedisConstant.CasOperationType.DECR) {
                result = transaction.decrBy(key, count);
            }
        } catch (Exception e) {
            logger.error("finalIncrOrDecr operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER, key, poolConfig.getPoolName(), opType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), opType.toString(), 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        }
        return result;
    }

    @Override
    public Response<Long> ttl(String key) {
        // The cast is unchecked: finalCommonKeyOperation returns the raw Response from the branch
        // chosen by opType.
        return (Response<Long>) finalCommonKeyOperation(getFinalKey(key), null, RedisConstant.CommonOperationForKey.TTL);
    }

    @Override
    public Response<Boolean> exists(String key) {
        return (Response<Boolean>) finalCommonKeyOperation(getFinalKey(key), null, RedisConstant.CommonOperationForKey.EXISTS);
    }

    @Override
    public Response<Long> expire(String key, int seconds) {
        return (Response<Long>) finalCommonKeyOperation(getFinalKey(key), seconds, RedisConstant.CommonOperationForKey.EXPIRE);
    }

    @Override
    public Response<Long> persist(String key) {
        return (Response<Long>) finalCommonKeyOperation(getFinalKey(key), null, RedisConstant.CommonOperationForKey.PERSIST);
    }

    @Override
    public String type(String key) {
        // The key type is not known until exec(), so this returns the literal "QUEUED" when the
        // TYPE command was queued, and null when queuing failed.
        return finalCommonKeyOperation(getFinalKey(key), null, RedisConstant.CommonOperationForKey.TYPE) == null ? null : "QUEUED";
    }

    /**
     * 可以用来放一些统一处理不同key操作的方法,如ttl,exists,expire,persist
     *
     * @param key, 包含companyId信息
     * @param expireSecond:仅仅在expire方法需要
     * @Title: finalCommonKeyOperation
     */
    private Object finalCommonKeyOperation(String key, Integer expireSecond, RedisConstant.CommonOperationForKey opType) {
        Response result = null;
        try {
            if (RedisConstant.CommonOperationForKey.TTL == opType) {
                result = transaction.ttl(key);
            } else if (RedisConstant.CommonOperationForKey.EXISTS == opType) {
                result = transaction.exists(key);
            } else if (RedisConstant.CommonOperationForKey.EXPIRE == opType) {
                result = transaction.expire(key, expireSecond);
            } else if (RedisConstant.CommonOperationForKey.PERSIST == opType) {
                result = transaction.persist(key);
            } else if (RedisConstant.CommonOperationForKey.REMOVE == opType) {
                result = transaction.del(key);
            } else if (RedisConstant.CommonOperationForKey.TYPE == opType) {
                result = transaction.type(key);
            }
        } catch (Exception e) {
            logger.error("finalCommonKeyOperation {} operation  error ,choose {} for key {}", opType.toString(), JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER, key, poolConfig.getPoolName(), opType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), opType.toString(), 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        }
        return result;
    }

    @Override
    public Response<Long> lPush(String key, Object... value) {
        return finalPush(getFinalKey(key), RedisConstant.ListPushType.LPUSH, value);

    }

    @Override
    public Response<Long> rPush(String key, Object... value) {
        return finalPush(getFinalKey(key), RedisConstant.ListPushType.RPUSH, value);
    }

    @Override
    public Response<Long> lPushX(String key, Object... value) {
        return finalPush(getFinalKey(key), RedisConstant.ListPushType.LPUSHX, value);
    }

    @Override
    public Response<Long> rPushX(String key, Object... value) {
        return finalPush(getFinalKey(key), RedisConstant.ListPushType.RPUSHX, value);
    }

    private Response<Long> finalPush(String key, RedisConstant.ListPushType pushType, Object... value) {
        Response<Long> result = null;
        byte[] byteKey = null;
        byte[][] byteValue = null;
        try {
            byteKey = RCodeHandler.encode(key);
            // All pushed values are serialized wrapped, into one byte array per element, so a
            // single push sends every element in one command.
            byteValue = RCodeHandler.encode(true, value);
        } catch (Exception e) {
            // Serialization failures return null before anything is queued, so callers cannot tell
            // them apart from a later queuing error.
            logger.error("serialize key -->{} found exception , return false for put operation", key, e);
            return null;
        }
        try {
            // The X variants are queued through lpushx and rpushx; the transaction defines how
            // they behave when the list is absent.
            if (pushType == RedisConstant.ListPushType.LPUSH) {
                result = transaction.lpush(byteKey, byteValue);
            } else if (pushType == RedisConstant.ListPushType.RPUSH) {
                result = transaction.rpush(byteKey, byteValue);
            } else if (pushType == RedisConstant.ListPushType.LPUSHX) {
                result = transaction.lpushx(byteKey, byteValue);
            } else if (pushType == RedisConstant.ListPushType.RPUSHX) {
                result = transaction.rpushx(byteKey, byteValue);
            }
        } catch (Exception e) {
            logger.error("finalPush operation error with key-->{},redisIp-->{}", key, JedisUtil.getHostInfoFromJedis(jedis), e);
            // The error record reports the combined encoded size of all pushed elements.
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS, key, poolConfig.getPoolName(), pushType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), pushType.toString(), RCodeHandler.calculateByteSize(byteValue));
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        }
        return result;
    }

    @Override
    public Object lPop(String key) {
        // Non-blocking pops pass a null timeout because only the blocking branches read it.
        return finalPop(RedisConstant.ListPopType.LPOP, null, getFinalKey(key));
    }

    @Override
    public Object rPop(String key) {
        return finalPop(RedisConstant.ListPopType.RPOP, null, getFinalKey(key));
    }

    @Override
    public Object bLPop(int timeout, String key) {
        return finalPop(RedisConstant.ListPopType.BLPOP, timeout, getFinalKey(key));
    }

    @Override
    public Object bRPop(int timeout, String key) {
        return finalPop(RedisConstant.ListPopType.BRPOP, timeout, getFinalKey(key));
    }

    private Object finalPop(RedisConstant.ListPopType popType, Integer timeout, String key) {
        Response response = null;
        byte[] byteKeys = null;
        // Encoding sits outside the try, so an encoding exception propagates to the caller instead
        // of being logged and reported.
        byteKeys = RCodeHandler.encode(key);
        try {
            if (RedisConstant.ListPopType.LPOP == popType) {
                response = transaction.lpop(byteKeys);
            } else if (RedisConstant.ListPopType.RPOP == popType) {
                response = transaction.rpop(byteKeys);
            } else if (RedisConstant.ListPopType.BLPOP == popType) {
                // Blocking pops take an array of keys; the single key is wrapped in a one-element
                // array, and the timeout is unboxed here, so it must be non-null on this path.
                response = transaction.blpop(timeout, new byte[][]{byteKeys});
            } else if (RedisConstant.ListPopType.BRPOP == popType) {
                response = transaction.brpop(timeout, new byte[][]{byteKeys});
            }
        } catch (Exception e) {
            logger.error(popType.toString() + " operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(CacheType.REDIS_CLUSTER, key, poolConfig.getPoolName(), popType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), popType.toString(), 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        }
        return response;
    }


    @Override
    public String getFinalKey(String key) {
        // Every key-based operation in this class goes through this overload, so all final keys
        // are built with addCompanyId set to true.
        return SystemUtil.getFinalKey(key, true, poolConfig);
    }

    @Override
    public String getFinalKey(String key, boolean addCompanyId) {
        // Lets a caller build a key without the company id part; the result depends only on
        // SystemUtil and poolConfig.
        return SystemUtil.getFinalKey(key, addCompanyId, poolConfig);
    }

    private void releaseConnection(com.cache.redis.clients.jedis.Jedis connection) {
        // don't return jedis to pool, disconnect current connection
        if (connection != null) {
            // Called only from the finally blocks of exec and discard; the null check lets those
            // run even if no connection was supplied.
            connection.disconnect();
        }
    }
}
