/*
 * Wraps a sharded Redis connection pool behind the cache proxy API, covering strings, counters,
 * key expiry, lists, hashes, sets and sorted sets, plus a key scan across shards and a watched
 * transaction. Most methods follow one sequence: normalize the caller's key with getGoodKey,
 * serialize key and values with RCodeHandler, borrow a ShardedJedis from shardedJedisPool, pick
 * the shard that owns the key, run one command, and give the connection back in a finally block
 * through returnResource. Apart from dump, failures are caught and logged, most are also reported
 * through MonitorSendUtil, and the method returns null, false, zero or an empty set instead of
 * throwing. Reply bytes are mostly deserialized only after the connection has been returned. mutil
 * is the one method that keeps its connection after success, handing it to the transaction
 * wrapper.
 */
package com.calvatro.common.oredis.client.impl;

import com.cache.redis.clients.jedis.BinaryClient;
import com.cache.redis.clients.jedis.Jedis;
import com.cache.redis.clients.jedis.OCacheShardedJedisPool;
import com.cache.redis.clients.jedis.ShardedJedis;
import com.cache.redis.clients.jedis.Tuple;
import com.calvatro.common.oredis.client.AbstractRedisProxy;
import com.calvatro.common.oredis.client.RedisAdmin;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.common.oredis.constant.RedisConstant;
import com.calvatro.common.oredis.io.RCodeHandler;
import com.calvatro.common.oredis.transaction.ShardedJedisTransactionOperatorWarp;
import com.calvatro.common.oredis.transaction.SpecificBucketTransaction;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;
import com.calvatro.common.oredis.util.JedisUtil;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.GenerateRandomValueUtil;
import com.calvatro.common.utils.MonitorSendUtil;
import com.calvatro.common.utils.OcacheMonitorUtil;
import com.calvatro.common.utils.SystemUtil;
import com.calvatro.swift.comm.model.CommModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseRedisProxy extends AbstractRedisProxy {

    private static final Logger logger = LoggerFactory.getLogger(BaseRedisProxy.class);

    /**
     * Shared by every operation in this class; each call borrows one ShardedJedis from it and
     * gives it back, except mutil, which passes the pool to the transaction wrapper so that
     * wrapper can return the connection later.
     */
    protected OCacheShardedJedisPool shardedJedisPool;

    /**
     * Looks the pool up by the configured pool name through RedisAdmin after the superclass has
     * received the configuration; the cast throws ClassCastException if that registry entry is a
     * different pool type.
     */
    public BaseRedisProxy(RedisPoolConfig redisPoolConfig) {
        super(redisPoolConfig);
        this.shardedJedisPool = (OCacheShardedJedisPool) RedisAdmin.getClient(redisPoolConfig.getPoolName());
    }

    /**
     * Returns the same pool instance as getClient.
     */
    @Deprecated
    public OCacheShardedJedisPool getShardedJedisPool() {
        return shardedJedisPool;
    }
    @Override
    public OCacheShardedJedisPool getClient() {
        return shardedJedisPool;
    }

    /**
     * Gives a borrowed connection back to the given pool. A null connection, which is what callers
     * still hold when getResource itself failed, is skipped, and an exception while returning is
     * only logged, so it cannot replace the result or exception of the operation whose finally
     * block called it.
     */
    public void returnResource(OCacheShardedJedisPool pool, ShardedJedis shardedJedis) {
        if (shardedJedis == null) {
            return;
        }
        try {
            pool.returnResource(shardedJedis);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * 保存一个对象,实效时间为实效默认时间(单位--->分钟)
     *
     * @return boolean
     */
    @Override
    public boolean put(String key, Object value) {
        // Converts the configured default from minutes to seconds before delegating, e.g. a
        // default of 30 minutes becomes 1800 seconds, which finalPut later turns into 1,800,000
        // milliseconds.
        return put(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
    }
    @Override
    public boolean put(boolean needPrefix, String key, Object value) {
        // Goes straight to finalPut so the caller's needPrefix choice reaches getGoodKey; the
        // expiry is the same minutes-to-seconds default as put(key, value).
        return finalPut(getGoodKey(needPrefix, key), value, poolConfig.getDefaultExpiryMinutes() * 60L, RedisConstant.PutType.SET,true);
    }
    /**
     * 保存一个对象
     *
     * @param key           String
     * @param value         Object
     * @param expireSeconds 开发人员最好使用如下方式表示:1 * 60 * 60*3 ：表示3小时
     * @return boolean
     */
    @Override
    public boolean put(String key, Object value, Long expireSeconds) {

        // SET with isWarp true; a null or non-positive expireSeconds stores the value without any
        // expiry.
        return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.SET,true);
    }
    //设置过期时间
    @Override
    public boolean put(String key, Object value, Long expireSeconds,boolean isAddRandomValue) {
        // With isAddRandomValue true the expiry is passed through GenerateRandomValueUtil before
        // it is applied; with false this behaves like the three-argument put.
        return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.SET,true,isAddRandomValue);
    }
    @Override
    public boolean put(boolean needPrefix, String key, Object value, Long expireSeconds,boolean isAddRandomValue) {
        return finalPut(getGoodKey(needPrefix, key), value, expireSeconds, RedisConstant.PutType.SET,true,isAddRandomValue);
    }

    /**
     * 保存一个对象,实效时间为实效默认时间(单位--->分钟)
     * 当缓存中对应的key存在时，将不会执行插入操作
     * 因此，此方法可以保证原子性
     *
     * @param key
     * @param value
     * @return
     */
    @Override
    public boolean add(String key, Object value) {
        return add(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
    }

    /**
     * 保存一个对象
     * 当缓存中对应的key存在时，将不会执行插入操作
     * 因此，此方法可以保证原子性
     *
     * @param key           String
     * @param value         Object
     * @param expireSeconds 开发人员最好使用如下方式表示:1 * 60 * 60*3 ：表示3小时
     * @return boolean
     */
    @Override
    public boolean add(String key, Object value, Long expireSeconds) {

        // PutType.ADD makes finalPutWithExpiredMillisecond send a conditional SET carrying the put
        // type as its flag instead of PSETEX or a plain SET, so the existence check and the write
        // happen in one Redis command.
        return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.ADD,true);
    }
    @Override
    public boolean add(String key, Object value, Long expireSeconds,boolean isAddRandomValue) {

        return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.ADD,true,isAddRandomValue);
    }
    /**
     * 保存一个对象,实效时间为实效默认时间(单位--->分钟)
     * key必须存在
     *
     * @param key
     * @param value
     * @return
     */
    @Override
    public boolean replace(String key, Object value) {
        return replace(key, value, poolConfig.getDefaultExpiryMinutes() * 60L);
    }

    /**
     * 保存一个对象
     * key必须存在
     *
     * @param key           String
     * @param value         Object
     * @param expireSeconds 开发人员最好使用如下方式表示:1 * 60 * 60*3 ：表示3小时
     */
    @Override
    public boolean replace(String key, Object value, Long expireSeconds) {

        // Same path as add, with PutType.REPLACE as the condition flag; when the condition is not
        // met Redis gives no OK reply and false is returned.
        return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.REPLACE,true);
    }
    @Override
    public boolean replace(String key, Object value, Long expireSeconds,boolean isAddRandomValue) {

        return finalPut(getGoodKey(key), value, expireSeconds, RedisConstant.PutType.REPLACE,true,isAddRandomValue);
    }

    /**
     * 保存一个计数对象
     *
     * @param key redis的key
     * @param count 计数值
     */
    @Override
    public boolean storeCounter(String key, long count) {

        // Counters are written with isWarp false and a null expiry, so the entry never expires;
        // getCounter reads them back with the same isWarp false, so both sides use the same
        // encoding mode.
        return finalPut(getGoodKey(key), count, null, RedisConstant.PutType.SET,false);
    }
    //返回设置成功 或者失败
    @Override
    public boolean finalPut(String key, Object value,Long expireSeconds, RedisConstant.PutType putType, boolean isWarp,boolean isAddRandomValue) {
        Long expiredMilliseconds=null;
        if (isAddRandomValue){
            if (expireSeconds != null && expireSeconds > 0L) {
                expiredMilliseconds= GenerateRandomValueUtil.incOrDecRandomValue(expireSeconds * 1000L);
            }
            return finalPutWithExpiredMillisecond(key, value, expiredMilliseconds, putType, isWarp);
        }else {
            return finalPut(key, value, expireSeconds, putType, isWarp);
        }
    }
    /**
     * Turns seconds into the millisecond expiry used by finalPutWithExpiredMillisecond; anything
     * null or not above zero becomes null, meaning no expiry, e.g. 0 or -5 write a persistent key
     * while 3 becomes 3000 ms.
     */
    @Override
    public boolean finalPut(String key, Object value,Long expireSeconds, RedisConstant.PutType putType,boolean isWarp) {
        //redis key 单位是毫秒
        Long expiredMilliseconds=null;
        if (expireSeconds != null && expireSeconds > 0L) {
            expiredMilliseconds=expireSeconds*1000L;
        }
        return finalPutWithExpiredMillisecond(key, value, expiredMilliseconds, putType, isWarp);
    }

    /**
     * Performs the string writes of this class. It rejects a null value and encoding failures
     * before a connection is borrowed, then chooses among four commands by expiry and put type,
     * and reports success only when Redis replies OK.
     */
    private boolean finalPutWithExpiredMillisecond(String key, Object value, Long expiredMilliseconds, RedisConstant.PutType putType, boolean isWarp) {
        //返回设置成功 或者失败
        boolean isPutOk=false;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        byte[] byteKey = null;
        byte[] byteValue = null;
        // Checked before encoding so a null value never reaches RCodeHandler or Redis; the method
        // returns false without borrowing a connection.
        if (value == null) {
            logger.error(putType + " operation value can not be null for key-->" + key + ",now return false");
            return isPutOk;
        }
        // Encoding happens outside the connection try block, so a serialization failure returns
        // false without touching the pool or sending a monitor record.
        try {
            byteKey = RCodeHandler.encode(key);
            byteValue =RCodeHandler.encode(value,isWarp);
        } catch (Exception e) {
            logger.error("serialize key -->" + key + " found exception , return false for put operation", e);
            return isPutOk;
        }
        try {

            shardedJedis = shardedJedisPool.getResource();
            // The shard is chosen from the String key while the command sends the encoded byteKey;
            // finalGet also chooses its shard from the String key, which keeps writes and reads of
            // one key on the same node.
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(putType + " operation choose {} for key-->{}, expire milliseconds -->{}s", JedisUtil.getHostInfoFromJedis(jedis), key, expiredMilliseconds);
            }
            String result=null;
            // Any expiry of at least one millisecond takes the expiring branch; null falls to the
            // branch that writes without TTL.
            if (expiredMilliseconds != null && expiredMilliseconds >= 1L) {

                if(putType==RedisConstant.PutType.SET) {
                    // Unconditional write plus millisecond expiry in one command, so there is no
                    // moment where the key exists without its TTL.
                    result = jedis.psetex(byteKey, expiredMilliseconds, byteValue);
                } else{
                    // ADD and REPLACE use SET with the put type's bytes as the condition and PX
                    // with the millisecond value, keeping the condition check and the expiry in
                    // one atomic command.
                    result= jedis.set(byteKey, byteValue, putType.convertToBytes(), RedisConstant.ExpireTimeType.PX.convertToBytes(), expiredMilliseconds);
                }
            } else {
                if(putType==RedisConstant.PutType.SET){
                    result = jedis.set(byteKey, byteValue);
                }else{
                    // Conditional write without expiry, used when no positive expiry was given for
                    // ADD or REPLACE.
                    result=jedis.set(byteKey,byteValue,putType.convertToBytes());
                }
            }
            // A conditional SET whose condition fails does not reply OK, so false is returned here
            // just as for an error reply.
            if ("OK".equals(result)) {
                logger.debug(key + " put return success");
                isPutOk= true;
            } else {
                logger.error(key + " " + putType + " operation error, redis return result--> " + isPutOk);
            }
        } catch (Exception e) {
            logger.error(putType + " operation  error ,choose {} for key {}",JedisUtil.getHostInfoFromJedis(jedis), key, e);
            // The monitoring record carries the length of the encoded value, which was assigned
            // before this try block.
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, putType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), putType.toString(), byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);

        } finally {
            // Runs on success and failure alike so the borrowed connection goes back to the pool;
            // if getResource failed, shardedJedis is still null and returnResource skips it.
            returnResource(shardedJedisPool, shardedJedis);
        }
        return isPutOk;
    }

    /**
     * 根据key取一个值
     *
     * @return Object
     */
    @Override
    public Object get(String key) {
        // Reads with isWarp true, matching the flag that put, add and replace use when writing.
        return finalGet(getGoodKey(key),true);
    }
    @Override
    public Object get(boolean needPrefix,String key) {
        return finalGet(getGoodKey(needPrefix,key),true);
    }
    /**
     * 根据key取一个计数
     *
     * @return Object
     */
    @Override
    public Object getCounter(String key) {
        return finalGet(getGoodKey(key),false);
    }
    /**
     * 根据key和版本号取一个值
     *
     * @return Object
     */
    @Override
    public Object get(String key,String version) {
        // The key is built by getGoodKeyWithCurrentVersion; remove(key, version) builds its key
        // the same way, so the two calls address the same entry for the same version string.
        return finalGet(getGoodKeyWithCurrentVersion(key, version), true);
    }
    /**
     * Returns the decoded value, or null when the key is empty, the read fails or decoding fails.
     * The Redis read and the decoding are separate try blocks, so a connection error leaves
     * byteValue null and decoding then runs on that null.
     */
    @Override
    public Object finalGet(String key, boolean isWarp) {
        Object object = null;
        ShardedJedis shardedJedis = null;
        Jedis jedis = null;
        byte[] byteValue = null;
        byte[] byteKey = RCodeHandler.encode(key);
        // StringUtils.isEmpty treats both null and the empty string as missing; the check comes
        // after RCodeHandler.encode(key) has already run on that key.
        if (StringUtils.isEmpty(key)) {
            logger.error("get operation key can not be null, now return null");
            return object;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("get operation choose {}  for key {}", JedisUtil.getHostInfoFromJedis(jedis), key);
            }
            byteValue = jedis.get(byteKey);
        } catch (Exception e) {
            logger.error("get operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "get", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "get", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool, shardedJedis);
        }
        // Decoding happens after the finally block has returned the connection, so it does not
        // hold a pooled connection; its failures are only logged and give a null result.
        try {
            object = RCodeHandler.decode(byteValue,isWarp);
            if(object!=null){
                logger.debug("get operation return not null");
            }
        } catch (Exception e) {
            logger.error("deserialize for key -->" + key + " error", e);
        }
        return object;
    }

    /**
     * 根据originKeys取原生值
     */
    @Override
    public Map<String, Object> getMulti(String[] originKeys) {
        // Issues one get per key, each borrowing its own connection, so the cost grows linearly
        // with the array length. The map is keyed by the caller's original keys and holds null for
        // misses and failures alike; duplicate keys in the array collapse into one entry, and an
        // empty array gives an empty map.
        Map<String, Object> result = new HashMap<String, Object>();
        for (String originKey : originKeys) {
            // Each original key is first passed through SystemUtil.getRealKey and then through
            // get, which applies getGoodKey on top of that.
            Object object = get(com.calvatro.common.utils.SystemUtil.getRealKey(originKey));
            result.put(originKey, object);
        }
        return result;
    }
    /**
     * 根据key删除对应数据
     *
     * @return boolean
     */
    @Override
    public boolean remove(String key) {
        // finalCommonKeyOperation yields Boolean true only when DEL removed exactly one key, and
        // null on error; the null is mapped to false, so a missing key and a failed call both give
        // false.
        Boolean result = (Boolean) this.finalCommonKeyOperation(this.getGoodKey(key), null, RedisConstant.CommonOperationForKey.REMOVE);
        return result == null ? false : result;
    }
    /**
     * 根据key删除对应数据
     *
     * @return boolean
     */
    @Override
    public boolean remove(boolean needPrefix,String key) {

        Boolean result = (Boolean) this.finalCommonKeyOperation(this.getGoodKey(needPrefix,key), null, RedisConstant.CommonOperationForKey.REMOVE);
        return result == null ? false : result;
    }
    /**
     * 根据key和版本号删除对应数据
     *
     * @return boolean
     */
    @Override
    public boolean remove(String key,String version) {
        Boolean result = (Boolean) this.finalCommonKeyOperation(this.getGoodKeyWithCurrentVersion(key,version), null, RedisConstant.CommonOperationForKey.REMOVE);
        return result == null ? false : result;
    }
    /**
     * 把key对应的数加上inc(如果当前对应值是数字)
     *
     * @return 如果成功,则返回加上后的结果
     */
    @Override
    public Long incr(String key, long inc) {
        // Returns the value after the increment, e.g. incr(k, 5) on a stored 10 gives 15, and on a
        // missing key, which Redis treats as 0, gives 5. Null means the call failed.
        return this.finalIncrOrDecr(this.getGoodKey(key), inc, RedisConstant.CasOperationType.INCR);
    }

    @Override
    public Long decr(String key, long inc) {
        // decr(k, 5) on a stored 10 gives 5; on a missing key it gives -5.
        return this.finalIncrOrDecr(this.getGoodKey(key), inc, RedisConstant.CasOperationType.DECR);
    }

    /**
     * Sends the key as a String through Jedis's own encoding rather than RCodeHandler, and passes
     * count as is, so a negative count with INCR decrements. An opType other than INCR or DECR
     * leaves the result null. Redis rejects values that are not integers or that would overflow a
     * signed 64-bit number; that error is caught, reported and returned as null.
     */
    @Override
    public Long finalIncrOrDecr(String key, long count, RedisConstant.CasOperationType opType) {
        Long result = null;
        ShardedJedis shardedJedis = null;
        Jedis jedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(opType + " operation choose {}  for key {}", JedisUtil.getHostInfoFromJedis(jedis), key);
            }
            if (opType == RedisConstant.CasOperationType.INCR) {
                result = jedis.incrBy(key, count);
            } else if (opType == RedisConstant.CasOperationType.DECR) {
                result = jedis.decrBy(key, count);
            }

        } catch (Exception e) {
            logger.error("finalIncrOrDecr operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, opType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), opType.toString(), 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);

        } finally {
            returnResource(shardedJedisPool, shardedJedis);
        }
        return result;
    }

    @Override
    public Long ttl(String key) {
        // Redis TTL in seconds: -1 when the key has no expiry, -2 when it does not exist; null
        // here means the call failed.
        return (Long) this.finalCommonKeyOperation(this.getGoodKey(key), null, RedisConstant.CommonOperationForKey.TTL);
    }

    @Override
    public boolean exists(String key) {
        // A failed call is reported as false, the same as a missing key.
        Boolean result = (Boolean) this.finalCommonKeyOperation(this.getGoodKey(key), null, RedisConstant.CommonOperationForKey.EXISTS);
        return result == null ? false : result;
    }

    @Override
    public Long expire(String key, int seconds) {
        // Seconds become milliseconds for PEXPIRE, e.g. 90 becomes 90000; the product is computed
        // in long, so large int values do not overflow. The reply is 1 when the timeout was set
        // and 0 when the key does not exist; null means failure.
        return (Long) finalCommonKeyOperation(this.getGoodKey(key), seconds * 1000L, RedisConstant.CommonOperationForKey.EXPIRE);
    }

    @Override
    public Long expire(String key, int seconds,boolean isAddRandomValue) {
        // For a positive seconds value the millisecond form is randomized by
        // GenerateRandomValueUtil, e.g. 60 becomes 60000 before adjustment; a zero or negative
        // seconds value is passed on unchanged as the millisecond argument. With isAddRandomValue
        // false it delegates to expire(key, seconds).
        Long expiredMilliseconds=(long)seconds;
        if (isAddRandomValue){
            if(seconds>0) {
                 expiredMilliseconds = GenerateRandomValueUtil.incOrDecRandomValue(seconds * 1000L);
            }
            return (Long) finalCommonKeyOperation(this.getGoodKey(key),expiredMilliseconds, RedisConstant.CommonOperationForKey.EXPIRE);
        }
        else return expire(key, seconds);
    }
    @Override
    public Long persist(String key) {
        // Removes the TTL; Redis replies 1 when a timeout was removed and 0 when the key had none
        // or is missing.
        return (Long) finalCommonKeyOperation(this.getGoodKey(key), null, RedisConstant.CommonOperationForKey.PERSIST);
    }

    /**
     * Shared dispatcher for single-key commands that need no value encoding; the key goes to Jedis
     * as a String and expiredMilliseconds is read only by EXPIRE. The result type depends on
     * opType: Long for TTL, EXPIRE and PERSIST, Boolean for EXISTS and REMOVE, String for TYPE,
     * and null for any other opType or any failure, which callers cast accordingly.
     */
    @Override
    public Object finalCommonKeyOperation(String key, Long expiredMilliseconds, RedisConstant.CommonOperationForKey opType) {
        Object result = null;
        ShardedJedis shardedJedis = null;
        Jedis jedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("finalCommonKeyOperation  " + opType.toString() + " choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);

            }
            if (RedisConstant.CommonOperationForKey.TTL == opType) {
                result = jedis.ttl(key);
            } else if (RedisConstant.CommonOperationForKey.EXISTS == opType) {
                result = jedis.exists(key);
            } else if (RedisConstant.CommonOperationForKey.EXPIRE == opType) {
                result = jedis.pexpire(key, expiredMilliseconds);
            } else if (RedisConstant.CommonOperationForKey.PERSIST == opType) {
                result = jedis.persist(key);
            } else if (RedisConstant.CommonOperationForKey.REMOVE == opType) {
                // Converted to Boolean here so remove can treat a reply of 0, meaning the key was
                // absent, the same way as an error.
                result = jedis.del(key) == 1L;
            } else if (RedisConstant.CommonOperationForKey.TYPE == opType){
                result = jedis.type(key);
            }
        } catch (Exception e) {
            logger.error("finalCommonKeyOperation {} operation  error ,choose {} for key {}", opType.toString(), JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, opType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), opType.toString(), 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);

        } finally {
            returnResource(shardedJedisPool, shardedJedis);
        }
        return result;
    }
    /**
     * Runs KEYS with the normalized pattern on every shard and merges the hits, so the whole key
     * space of each node is scanned and each node is blocked while its scan runs. Collected names
     * go through SystemUtil.getRollbackKeyArray with addCompanyId, the version number and the pool
     * config before being added to the returned set.
     */
    @Override
    public Set<String> keys(String pattern,String namespace,boolean addCompanyId) {
        List<String> tempResult = new ArrayList<String>();
        Set<String> result = new HashSet<>();
        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            Collection<Jedis> jedisList = shardedJedis.getAllShards();
            // The pattern is normalized the same way as single keys; the reassigned value is also
            // what the monitoring record shows on failure.
            pattern=getGoodKey(pattern);
            for (Jedis jedis : jedisList) {
                tempResult.addAll(jedis.keys(pattern));
            }
            String versionNo = getVersionNo();
            //处理扫描的key的前缀截取
            com.calvatro.common.utils.SystemUtil.getRollbackKeyArray(tempResult, addCompanyId, versionNo, poolConfig);
            // Copying into a HashSet drops duplicates, for example the same name reported by two
            // shards or produced twice after getRollbackKeyArray has rewritten the names.
            result.addAll(tempResult);
            tempResult.clear();
        } catch (Exception e) {
            logger.error("keys operation  error ", e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), pattern, poolName, "keys", e.getMessage(), "ALL", "keys " + pattern, 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);

        } finally {
            returnResource(shardedJedisPool, shardedJedis);
        }
        return result;
    }

    @Override
    public String type(String key) {
        // Returns the Redis type name such as string, list, hash, set or zset, or none for a
        // missing key; null on failure.
        return (String) finalCommonKeyOperation(getGoodKey(key), null, RedisConstant.CommonOperationForKey.TYPE);
    }

    // the connection stays with the returned transaction and is not given back here
    @Override
    public TransactionOperatorWrap mutil(String key) {
        // WATCH is set on the normalized key before MULTI, so if another client changes that key
        // before the wrapper executes the transaction, Redis aborts it.
        String goodKey = getGoodKey(key);
        ShardedJedis shardedJedis = null;
        Jedis jedis = null;
        TransactionOperatorWrap originalTransaction = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(goodKey);
            jedis.watch(goodKey);
            // The connection, the shard and the pool are all handed to the transaction wrapper,
            // which must return them. If watch or multi fails, the borrowed connection is returned
            // here and null is returned.
            jedis.getClient().multi();
            // Reads the reply to MULTI off the connection, so the wrapper starts with no pending
            // reply to consume.
            jedis.getClient().getOne();
            originalTransaction = new ShardedJedisTransactionOperatorWarp(new SpecificBucketTransaction(jedis.getClient()), goodKey, shardedJedisPool, shardedJedis, jedis, getPoolConfig());
        } catch (Exception e) {
            logger.error(" begin transaction failed", e);
            // Also reached when getResource fails, in which case shardedJedis is null and nothing
            // is returned; the method then returns null, so callers must check for null before
            // using the transaction.
            returnResource(shardedJedisPool, shardedJedis);
        }
        return originalTransaction;
    }

    @Override
    public Long lPush(String key, Object... value) {
        // The values are encoded together and sent in one LPUSH, so they go to the head one after
        // another: pushing a, b, c yields c, b, a at the head.
        return finalPush(getGoodKey(key), RedisConstant.ListPushType.LPUSH, value);
    }

    @Override
    public Long rPush(String key, Object... value) {
        // RPUSH keeps argument order at the tail: pushing a, b, c appends a, b, c.
        return finalPush(getGoodKey(key), RedisConstant.ListPushType.RPUSH, value);
    }

    @Override
    public Long lPushX(String key, Object... value) {
        // LPUSHX and RPUSHX only push when the list already exists; on a missing key Redis returns
        // 0 and creates nothing.
        return finalPush(getGoodKey(key), RedisConstant.ListPushType.LPUSHX, value);
    }

    @Override
    public Long rPushX(String key, Object... value) {
        return finalPush(getGoodKey(key), RedisConstant.ListPushType.RPUSHX, value);
    }

    /**
     * Returns the list length after the push, or null when encoding fails, the command fails or
     * pushType matches no branch. Encoding runs before a connection is borrowed, so a
     * serialization error neither uses the pool nor produces a monitor record.
     */
    @Override
    public Long finalPush(String key, RedisConstant.ListPushType pushType, Object... value) {
        Long result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        byte[] byteKey = null;
        byte[][] byteValue = null;
        try {
            byteKey = RCodeHandler.encode(key);
            byteValue =RCodeHandler.encode(true,value);
        }  catch (Exception e) {
            logger.error("serialize key -->{} found exception , return false for put operation", key, e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(pushType.toString() + " operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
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
        } catch (Exception e) {
            logger.error("finalPush operation error with key-->{},redisIp-->{}", key, JedisUtil.getHostInfoFromJedis(jedis), e);
            // The monitor record carries the total encoded size of all pushed values, as computed
            // by RCodeHandler.calculateByteSize.
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, pushType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), pushType.toString(), RCodeHandler.calculateByteSize(byteValue));
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }


    @Override
    public Object lPop(String key){
        // Non-blocking pops pass a null timeout, which finalPop does not read for LPOP and RPOP.
        return finalPop(RedisConstant.ListPopType.LPOP, null, getGoodKey(key));
    }
    @Override
    public Object rPop( String key) {
        return finalPop(RedisConstant.ListPopType.RPOP,  null, getGoodKey(key));
    }
    @Override
    public Object bLPop( int timeout, String key){
        // timeout is handed to BLPOP in seconds; Redis treats 0 as waiting without limit, and the
        // borrowed connection stays out of the pool for the whole wait.
        return finalPop(RedisConstant.ListPopType.BLPOP, timeout, getGoodKey(key));
    }
    @Override
    public Object bRPop( int timeout, String key){
        return finalPop(RedisConstant.ListPopType.BRPOP, timeout, getGoodKey(key));
    }

    /**
     * Returns the decoded element, or null for an empty list, an expired blocking wait, a failed
     * call or a decoding error. Non-blocking pops fill byteValue while blocking pops fill
     * tempValue, and the decode step chooses its source by the same popType.
     */
    @Override
    public Object finalPop(RedisConstant.ListPopType popType, Integer timeout, String key) {
        Object object = null;
        ShardedJedis shardedJedis = null;
        Jedis jedis = null;
        byte[] byteKeys = null;
        byte[] byteValue = null;
        List<byte[]> tempValue =null;
        byteKeys = RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(byteKeys);
            if(logger.isDebugEnabled()){
                logger.debug(popType.toString() + " operation choose operation  for key-->{},redisIp-->{}", key, JedisUtil.getHostInfoFromJedis(jedis));
            }
            if (RedisConstant.ListPopType.LPOP == popType) {
                byteValue = jedis.lpop(byteKeys);
            } else if (RedisConstant.ListPopType.RPOP == popType ) {
                byteValue = jedis.rpop(byteKeys);
            } else if (RedisConstant.ListPopType.BLPOP ==  popType){
                tempValue = jedis.blpop(timeout, byteKeys);
            }else if(RedisConstant.ListPopType.BRPOP == popType){
                tempValue = jedis.brpop(timeout, byteKeys);
            }
        } catch (Exception e) {
            logger.error(popType.toString() + " operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, popType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), popType.toString(), 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);

        } finally {
            returnResource(shardedJedisPool, shardedJedis);
        }
        try {
            // A blocking pop that times out returns no list, so tempValue stays null and the
            // result is null, the same as an empty non-blocking pop.
            if(RedisConstant.ListPopType.LPOP == popType || RedisConstant.ListPopType.RPOP == popType ){
                object =RCodeHandler.decode(byteValue);
            }else {
                // blocking pops return [key, value]
                if(tempValue!=null&&tempValue.size()==2){
                    object = RCodeHandler.decode(tempValue.get(1));
                }
            }
        } catch (Exception e) {
            logger.error("deserialize for key -->" + key + " error", e);
        }
        return object;
    }


    /**
     * Uses the String key overload of LLEN; a missing key gives 0, and a key holding another type
     * raises a Redis error that is reported and returned as null.
     */
    @Override
    public Long lLen(String key) {
        Long result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        key = getGoodKey(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" lLen operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.llen(key);
        } catch (Exception e) {
            logger.error("lLen operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "lLen", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "lLen", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * value is the pivot to search for and insertValue the element to add before or after it, as
     * chosen by listPosition. Redis returns the new length, -1 when the pivot is not found and 0
     * when the key does not exist; e.g. inserting x before b in [a, b] gives [a, x, b] and 3.
     */
    @Override
    public Long lInsert( String key, BinaryClient.LIST_POSITION listPosition, Object value, Object insertValue) {
        Long result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis =null;
        byte[] byteKey = null;
        byte[] byteValue = null;
        byte[] pivot = null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteValue = RCodeHandler.encode(insertValue);
            // The pivot is matched by exact bytes, so it must encode to exactly the bytes of the
            // element stored in the list.
            pivot = RCodeHandler.encode(value);
        } catch (Exception e) {
            logger.error("serialize key -->" + key + " found exception , return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("lInsert operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.linsert(byteKey, listPosition, pivot, byteValue);
        } catch (Exception e) {
            logger.error("lInsert  operation  error with key-->{}", key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "lInsert", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "lInsert", byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Returns true on OK. An index outside the list, or a missing key, makes Redis return an
     * error, which is caught, reported and turned into false. Negative indexes count from the
     * tail, -1 being the last element.
     */
    @Override
    public boolean lSet(String key, long index, Object value) {
        boolean result = false;
        Jedis jedis = null;
        ShardedJedis shardedJedis =null;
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
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("lSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            String setResult = jedis.lset(byteKey, index, byteValue);
            if ("OK".equals( setResult)) {
                result = true;
            }
        } catch (Exception e) {
            logger.error("lSet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "lSet", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "lSet", byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Keeps only the elements from start to end inclusive, with negative positions counting from
     * the tail; e.g. lTrim(k, 0, 99) keeps the first 100 elements. A range that selects nothing
     * empties the list, and Redis then deletes the key.
     */
    @Override
    public boolean lTrim( String key, long start, long end) {
        boolean result = false;
        Jedis jedis = null;
        ShardedJedis shardedJedis= null;
        key = getGoodKey(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" lTrim operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            String setResult = jedis.ltrim(key, start, end);
            if ("OK".equals(setResult)) {
                result = true;
            }
        } catch (Exception e) {
            logger.error("lTrim operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "lTrim", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "lTrim", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * count picks direction and limit: positive removes up to count matches from the head,
     * negative up to |count| from the tail, 0 removes all; e.g. count -2 on [a, b, a, a] removes
     * the last two a and leaves [a, b]. Returns the number removed, 0 for a missing key.
     */
    @Override
    public Long lRem( String key, long count, Object value) {
        Long result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis= null;
        byte[] byteKey=null;
        byte[] byteValue=null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteValue = RCodeHandler.encode(value);
        } catch (Exception e) {
            logger.error("serialize key -->" + key + " found exception , return false for put operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" lRem operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.lrem(byteKey, count, byteValue);
        } catch (Exception e) {
            logger.error("lRem operation  error with key-->{}", key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "lRem", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "lRem", byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Both bounds are inclusive and negative values count from the tail, so 0 and -1 return the
     * whole list. A read failure is only logged, without a monitor record, and listByteValue stays
     * null when the list form of decode is called on it.
     */
    @Override
    public List<Object> lRange( String key, long start, long end) {
        List<Object> result=null;
        Jedis jedis = null;
        ShardedJedis shardedJedis= null;
        List<byte[]> listByteValue=null;
        key=getGoodKey(key);
        byte[] byteKey = RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" lRange operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + "  for key-->" + key);
            }
            listByteValue = jedis.lrange(byteKey,start,end);
        } catch (Exception e) {
            logger.error("lRange operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        try {
            result = RCodeHandler.decode(true,listByteValue);
        } catch (Exception e) {
            logger.error("deserialize for key -->" + key + " error", e);
        }
        return result;
    }

    /**
     * Negative indexes count from the end; an index outside the list or a missing key gives a null
     * reply, so null means missing, failed or undecodable.
     */
    @Override
    public Object lIndex( String key, long index) {
        Object result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        byte[] byteValue = null;
        key=getGoodKey(key);
        byte[] byteKey = RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" lIndex operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            byteValue = jedis.lindex(byteKey,index);
        } catch (Exception e) {
            logger.error("lIndex operation  error ,choose {} for key-->{}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "lIndex", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "lIndex", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        try {
            result = RCodeHandler.decode(byteValue);
        } catch (Exception e) {
            logger.error("deserialize for key -->" + key + " error", e);
        }
        return result;
    }

    /**
     * Encodes every field and deletes them in one HDEL; the reply counts only fields that existed,
     * e.g. deleting f1 and f2 when only f1 exists returns 1.
     */
    @Override
    public Long hDel( String key, Object... field) {
        Long result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        byte[] byteKeys = null;
        byte[][] bytesField =null;
        try {
            key = getGoodKey(key);
            byteKeys =RCodeHandler.encode(key);
            bytesField=RCodeHandler.encode(true,field);
        } catch (Exception e) {
            logger.error("hDel encode field error", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hDel operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.hdel(byteKeys, bytesField);
        } catch (Exception e) {
            logger.error("hDel operation error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hDel", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hDel", RCodeHandler.calculateByteSize(bytesField));
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * false covers a missing field, a missing key, an encoding error and a failed call alike.
     */
    @Override
    public boolean hExists( String key, Object field) {
        boolean result = false;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        byte[] byteKeys =null;
        byte[] byteField = null;
        try {
            key = getGoodKey(key);
            byteKeys =RCodeHandler.encode(key);
            byteField = RCodeHandler.encode(field);
        } catch (Exception e) {
            logger.error("hExists encode field error", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hExists operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.hexists(byteKeys,byteField);
        } catch (Exception e) {
            logger.error("hExists operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hExists", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hExists", byteField.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Field names are decoded through the collection form of decode after the connection is
     * returned; on a read failure byteResults stays null when it is decoded.
     */
    @Override
    public Set<Object> hKeys( String key) {
        Set<Object> result = null;
        Set<byte[]> byteResults = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        try {
            key = getGoodKey(key);
            // Key encoding sits inside the connection try block here, so an encoding failure also
            // goes through the error log and monitor path instead of an early return.
            byte[] byteKeys = RCodeHandler.encode(key);
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hKeys operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            byteResults = jedis.hkeys(byteKeys);
        } catch (Exception e) {
            logger.error("hKeys operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hKeys", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hKeys", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        try {
            result=RCodeHandler.decode(true,byteResults);
        } catch (Exception e) {
            logger.error("hKeys decode error for map key "+key,e);
        }
        return result;
    }

    /**
     * String key overload; 0 for a missing key, null on failure.
     */
    @Override
    public Long hLen( String key) {
        Long result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        try {
            key = getGoodKey(key);
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hLen operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.hlen(key);
        } catch (Exception e) {
            logger.error("hLen operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hLen", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hLen", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Field bytes must match the stored field exactly; hSet encodes its field with the same
     * one-argument RCodeHandler.encode. A missing field or key gives a null reply and a null
     * result.
     */
    @Override
    public Object hGet( String key, Object field) {
        Object result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        byte[] byteKey =null;
        byte[] byteField =null;
        byte[] byteValue = null;
        try {
            key=getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteField =RCodeHandler.encode(field);
        } catch (Exception e) {
            logger.error("hGet encode field error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hGet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            byteValue = jedis.hget(byteKey,byteField);
        } catch (Exception e) {
            logger.error("hGet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hGet", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hGet", byteField.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        try {
            result =RCodeHandler.decode(byteValue);
        } catch (Exception e) {
            logger.error("deserialize for key -->" + key + " error", e);
        }
        return result;
    }

    /**
     * Loads the whole hash in one reply and decodes it after the connection is returned; byteValue
     * stays null on failure, and decoding errors are logged and give null.
     */
    @Override
    public Map<Object, Object> hGetAll( String key) {
        Map<Object, Object> result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        Map<byte[], byte[]> byteValue =null;
        key= getGoodKey(key);
        byte[] byteKey=RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hGetAll operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            byteValue = jedis.hgetAll(byteKey);
        } catch (Exception e) {
            logger.error("hGetAll operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hGetAll", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hGetAll", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        try {
            result = RCodeHandler.decode(byteValue);
        } catch (Exception e) {
            logger.error("deserialize for key -->" + key + " error", e);
        }
        return result;
    }

    /**
     * Redis replies with one entry per requested field in request order, holding null for a
     * missing field, and the list form of decode is applied to that reply.
     */
    @Override
    public List<Object> hMGet( String key, Object... field) {
        List<Object> result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        List<byte[]> byteValue =null;
        byte[] byteKey = null;
        byte[][] byteFieldList=null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteFieldList = RCodeHandler.encode(true,field);
        } catch (Exception e) {
            logger.error("hMGet encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hMGet operation choose operation  for key-->" + key);
            }
            byteValue =jedis.hmget(byteKey, byteFieldList);
        } catch (Exception e) {
            logger.error("hMGet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hMGet", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hMGet", RCodeHandler.calculateByteSize(byteFieldList));
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        try {
            result = RCodeHandler.decode(true,byteValue);
        } catch (Exception e) {
            logger.error("deserialize for key -->" + key + " error", e);
        }
        return result;
    }

    /**
     * Redis returns 1 when the field is new and 0 when an existing field was overwritten; null
     * means encoding or the call failed.
     */
    @Override
    public Long hSet( String key, Object filed, Object value) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Long result = null;
        key =getGoodKey(key);
        byte[] byteKey = null;
        byte[] byteField =null;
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
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.hset(byteKey,byteField,byteValue);
        } catch (Exception e) {
            logger.error("hSet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hSet", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hSet", byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Uses HSETNX, so an existing field is left unchanged: 1 when the field was set, 0 when it
     * already existed.
     */
    @Override
    public Long hAdd( String key, Object field, Object value) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Long result = null;
        key =getGoodKey(key);
        byte[] byteKey = null;
        byte[] byteField =null;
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
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug(" hAdd operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.hsetnx(byteKey,byteField,byteValue);
        } catch (Exception e) {
            logger.error("hAdd operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hAdd", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hAdd", byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * The whole map is encoded into a byte map first and written with one HMSET; true only when
     * Redis replies OK.
     */
    @Override
    public boolean hMSet( String key, Map<Object, Object> value) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        boolean result = false;
        byte[] byteKey = null;
        Map<byte[], byte[]> byteValue =null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteValue = RCodeHandler.encode(value);
        } catch (Exception e) {
            logger.error("hMet encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("hMSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            String rs = jedis.hmset(byteKey,byteValue);
            if ("OK".equals(rs)) {
                result = true;
            }
        } catch (Exception e) {
            logger.error("hMSet operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "hMSet", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "hMSet", RCodeHandler.calculateByteSize(byteValue));
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }



    /**
     * The command goes through shardedJedis.sadd, which finds the shard itself, while jedis from
     * getShard(key) is used only in the debug and error lines. Returns the number of members not
     * already present, e.g. adding a, a, b to an empty set gives 2.
     */
    @Override
    public Long sAdd( String key, Object... object) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Long result = null;
        byte[] byteKey = null;
        byte[][] byteValue =null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteValue = RCodeHandler.encode(true,object);
        } catch (Exception e) {
            logger.error("sAdd encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("sAdd operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = shardedJedis.sadd(byteKey, byteValue);
        } catch (Exception e) {
            logger.error("sAdd operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "sAdd", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "sAdd", RCodeHandler.calculateByteSize(byteValue));
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Member count through ShardedJedis with the String key; 0 for a missing key, null on failure.
     */
    @Override
    public Long sCard( String key) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        key = getGoodKey(key);
        Long result = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("sCard operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = shardedJedis.scard(key);
        } catch (Exception e) {
            logger.error("sCard operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "sCard", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "sCard", 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Unlike hExists, a failure yields null here, so callers can tell it apart from a definite
     * false.
     */
    @Override
    public Boolean sIsMember( String key, Object object) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        key = getGoodKey(key);
        Boolean result = null;
        byte[] byteKey = null;
        byte[] byteValue =null;
        try {
            byteKey =RCodeHandler.encode(key);
            byteValue = RCodeHandler.encode(object);
        } catch (Exception e) {
            logger.error("sIsMember encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("sIsMember operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = shardedJedis.sismember(byteKey, byteValue);
        } catch (Exception e) {
            logger.error("sIsMember operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "sIsMember", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "sIsMember", byteValue.length);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Counts only members that were present, e.g. removing a and z from {a, b} returns 1.
     */
    @Override
    public Long sRem( String key, Object... object) {
        Long result = null;
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        byte[][] byteValueList =null;
        byte[] byteKey =null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteValueList = RCodeHandler.encode(true,object);
        } catch (Exception e) {
            logger.error("sRem encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("sRem operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = shardedJedis.srem(byteKey, byteValueList);
        } catch (Exception e) {
            logger.error("sRem operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, "sRem", e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), "sIsMember", RCodeHandler.calculateByteSize(byteValueList));
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Passes a null count, which finalSetGet does not read for LIST_ALL; the result is cast to
     * Set, so decode must hand back a Set for a set reply.
     */
    @Override
    public Set<Object> sMembers( String key) {

        Object object = finalSetGet(getGoodKey(key), null, RedisConstant.SetGetType.LIST_ALL);
        return (Set<Object>)object;
    }


    /**
     * Removes and returns one random member; null when the set is empty or missing.
     */
    @Override
    public Object sPop( String key){

        Object object = finalSetGet(getGoodKey(key), null, RedisConstant.SetGetType.POP_ONE);
        return object;
    }

    /**
     * Follows Redis count rules: positive returns up to count distinct members without removing
     * them, negative returns exactly |count| members that may repeat.
     */
    @Override
    public List<Object> sRandMembers( String key, int count) {

        Object object = finalSetGet(getGoodKey(key), count, RedisConstant.SetGetType.RANDOM_LIST);
        return (List<Object>)object;
    }


    /**
     * Any getType other than LIST_ALL or RANDOM_LIST falls into the pop branch, so a SetGetType
     * value without its own branch here removes a member. LIST_ALL and POP_ONE go through
     * ShardedJedis while RANDOM_LIST uses the Jedis shard, and the decode step repeats the same
     * three-way choice.
     */
    @Override
    public Object finalSetGet( String key, Integer count, RedisConstant.SetGetType getType) {
        Jedis jedis = null;
        ShardedJedis shardedJedis = null;
        Object result = null;
        byte[] byteKey = null;
        Set<byte[]> byteValueSet = null;
        List<byte[]> bytesValueList =null;
        byte[] bytesValue =null;
        byteKey = RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("finalSetGet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            if (RedisConstant.SetGetType.LIST_ALL == getType) {
                byteValueSet = shardedJedis.smembers(byteKey);
            } else if (RedisConstant.SetGetType.RANDOM_LIST == getType) {
                // count is unboxed here, so a null count with RANDOM_LIST throws
                // NullPointerException, which is handled as a failed call.
                bytesValueList = jedis.srandmember(byteKey, count);
            } else {
                bytesValue = shardedJedis.spop(byteKey);
            }
        } catch (Exception e) {
            logger.error(getType + " operation error, choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key, e);
            CommModel errLog = OcacheMonitorUtil.getOcacheErrorLog(poolConfig.getType(), key, poolName, getType.toString(), e.getMessage(), JedisUtil.getHostInfoFromJedis(jedis), getType.toString(), 0);
            MonitorSendUtil.asyncSendOcacheErrorLog(errLog);
        } finally {
            returnResource(shardedJedisPool, shardedJedis);
        }
        try {
            if (RedisConstant.SetGetType.LIST_ALL == getType) {
                result = RCodeHandler.decode(true,byteValueSet);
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
     * Returns 1 when the member is new and 0 when only its score changed. Failures are logged
     * without a monitor record, as in the other sorted-set methods below.
     */
    @Override
    public Long sortSetZAdd( String key, double score, Object member) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Long result = null;
        byte[] byteKey = null;
        byte[] byteMember =null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            byteMember = RCodeHandler.encode(member);
        } catch (Exception e) {
            logger.error("sortSetZAdd encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("hMSet operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.zadd(byteKey, score, byteMember);
        } catch (Exception e) {
            logger.error("Sort set ZADD operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    @Override
    public Long getSortSetSize( String key) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        // Starts at 0 rather than null, so a failed ZCARD cannot be told apart from an empty or
        // missing sorted set.
        Long result = 0L;
        key = getGoodKey(key);
        byte[] byteKey =RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZCARD operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.zcard(byteKey);
        } catch (Exception e) {
            logger.error("SortSet ZCARD operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Counts members whose score lies between min and max, both inclusive; e.g. scores 1, 2, 3
     * with min 2 and max 3 give 2. Failures return 0.
     */
    @Override
    public Long getCountBetweenMinAndMax( String key, double min, double max) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Long result = 0L;
        key = getGoodKey(key);
        byte[] byteKey=RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZCOUNT operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.zcount(byteKey, min, max);
        } catch (Exception e) {
            logger.error("SortSet ZCOUNT operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * start and stop are inclusive ranks in ascending score order, negative counting from the end.
     * An empty reply leaves the result null rather than an empty list.
     */
    @Override
    public List<Object> getRangeBetweenStartAndStop( String key, int start, int stop) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        List<Object> result = null;
        key = getGoodKey(key);
        byte[] byteKey=RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZRANGE operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            Set<byte[]> rs = jedis.zrange(byteKey, start, stop);
            if (CollectionUtil.isNotEmpty(rs)) {
                result = new ArrayList<Object>();
                Iterator<byte[]> it = rs.iterator();
                while (it.hasNext()) {
                    // Members are decoded inside the connection try block, so a decoding failure
                    // is logged as a ZRANGE error and the list returned holds only the members
                    // decoded before it.
                    Object obj =RCodeHandler.decode(it.next());
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            logger.error("SortSet ZRANGE operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Builds a score-to-member map in ascending rank order. Because the score is the map key,
     * members sharing a score overwrite each other: a and b both at 1.0 leave one entry 1.0 -> b,
     * since b comes later in Redis's order.
     */
    @Override
    public Map<Double, Object> getRangeAndScoreBetweenStartAndStop( String key, int start, int stop) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Map<Double, Object> memberMaps = null;
        key = getGoodKey(key);
        byte[] byteKey=RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZRANGE operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            Set<Tuple> tuples = jedis.zrangeWithScores(byteKey, start, stop);
            if (CollectionUtil.isNotEmpty(tuples)) {
                // The cast relies on Jedis returning a LinkedHashSet that keeps rank order; any
                // other Set type throws ClassCastException, which the catch turns into a null
                // result.
                LinkedHashSet<Tuple> linkedHashSet = (LinkedHashSet)tuples;
                memberMaps = new LinkedHashMap<Double, Object>();
                Iterator<Tuple> it = linkedHashSet.iterator();
                while (it.hasNext()) {
                    Tuple tuple = it.next();
                    // A decode failure here stops the loop and the partly filled map is returned.
                    memberMaps.put(tuple.getScore(), RCodeHandler.decode(tuple.getBinaryElement()));
                }
            }
        } catch (Exception e) {
            logger.error("SortSet ZrangWithScore operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
            returnResource(shardedJedisPool,shardedJedis);
        }
        return memberMaps;
    }

    /**
     * Same map building as the rank-based variant, but selects by score with min and max
     * inclusive, so equal scores collapse to one entry here as well.
     */
    @Override
    public Map<Double, Object> getRangeAndScoreByScoreBetweenMinAndMax( String key, double min, double max) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Map<Double, Object> memberMaps = null;
        key = getGoodKey(key);
        byte[] byteKey=RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZrangByScoreWithScore operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            Set<Tuple> tuples = jedis.zrangeByScoreWithScores(byteKey, min, max);
            if (CollectionUtil.isNotEmpty(tuples)) {
                LinkedHashSet<Tuple> linkedHashSet = (LinkedHashSet)tuples;
                memberMaps = new LinkedHashMap<Double, Object>();
                Iterator<Tuple> it = linkedHashSet.iterator();
                while (it.hasNext()) {
                    Tuple tuple = it.next();
                    memberMaps.put(tuple.getScore(), RCodeHandler.decode(tuple.getBinaryElement()));
                }
            }
        } catch (Exception e) {
            logger.error("SortSet ZrangByScoreWithScore operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return memberMaps;
    }

    /**
     * Returns members with min <= score <= max in ascending score order, or null when none match;
     * a decode failure leaves only the members decoded so far.
     */
    @Override
    public List<Object> getRangeByScoreBetweenMinAndMax( String key, double min, double max) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        List<Object> result = null;
        key = getGoodKey(key);
        byte[] byteKey=RCodeHandler.encode(key);
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet Zrangebyscore operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            Set<byte[]> rs = jedis.zrangeByScore(byteKey, min, max);
            if (CollectionUtil.isNotEmpty(rs)) {
                result = new ArrayList<Object>();
                Iterator<byte[]> it = rs.iterator();
                while (it.hasNext()) {
                    Object obj =RCodeHandler.decode(it.next());
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            logger.error("SortSet Zrangebyscore operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * ZRANK is 0-based in ascending score order, so the lowest-scored member gives 0; null when
     * the member or key is missing or the call failed.
     */
    @Override
    public Long getRankIndexByKeyAndMember( String key, Object member) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Long result = null;
        byte[] value =null;
        byte[] byteKey=null;
        try {
            key = getGoodKey(key);
            byteKey = RCodeHandler.encode(key);
            value =RCodeHandler.encode(member);
        } catch (Exception e) {
            logger.error("getRankIndexByKeyAndMember encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZRANK operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.zrank(byteKey, value);
        } catch (Exception e) {
            logger.error("SortSet ZRANK operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * ZREM with all members encoded together; returns how many were actually removed.
     */
    @Override
    public Long removeMembers( String key, Object... members) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Long result = null;
        byte[] byteKey=null;
        byte[][] memberValues=null;
        try {
            key = getGoodKey(key);
            byteKey =RCodeHandler.encode(key);
            memberValues = RCodeHandler.encode(true,members);
        } catch (Exception e) {
            logger.error("removeMembers encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZREM operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.zrem(byteKey, memberValues);
        } catch (Exception e) {
            logger.error("SortSet ZREM operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }


    /**
     * Null when the member or key is missing, as well as on failure.
     */
    @Override
    public Double zScore( String key, Object member) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Double result = null;
        byte[] byteKey=null;
        byte[] memberValue=null;
        try {
            key = getGoodKey(key);
            byteKey=RCodeHandler.encode(key);
            memberValue = RCodeHandler.encode(member);
        } catch (Exception e) {
            logger.error("zScore encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZSCORE operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.zscore(byteKey, memberValue);
        } catch (Exception e) {
            logger.error("SortSet ZSCORE operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }


    /**
     * Adds increment to the member's score and returns the new score; a missing member starts at
     * 0, so zIncrby(k, 2.5, m) on a new m returns 2.5. The Double increment is unboxed, so null
     * throws inside the try and the method returns null.
     */
    @Override
    public Double zIncrby( String key, Double increment, Object member) {
        Jedis jedis = null;
        ShardedJedis shardedJedis=null;
        Double result = null;
        byte[] byteKey=null;
        byte[] memberValue =null;
        try {
            key = getGoodKey(key);
            byteKey =RCodeHandler.encode(key);
            memberValue = RCodeHandler.encode(member);
        } catch (Exception e) {
            logger.error("zIncrby encode for key -->" + key + " error,now return false or null for this operation", e);
            return result;
        }
        try {
            shardedJedis = shardedJedisPool.getResource();
            jedis = shardedJedis.getShard(key);
            if(logger.isDebugEnabled()){
                logger.debug("SortSet ZINCRBY operation choose " + JedisUtil.getHostInfoFromJedis(jedis) + " for key-->" + key);
            }
            result = jedis.zincrby(byteKey, increment, memberValue);
        } catch (Exception e) {
            logger.error("SortSet ZINCRBY operation  error ,choose {} for key {}", JedisUtil.getHostInfoFromJedis(jedis), key, e);
        } finally {
           returnResource(shardedJedisPool,shardedJedis);
        }
        return result;
    }

    /**
     * Returns the value in Redis DUMP serialization, or null for a missing key. There is no catch
     * block: Redis and connection errors reach the caller, and nothing is logged or reported.
     */
    @Override
    public byte[] dump( String key) {
        String goodKey = getGoodKey(key);
        byte[] byteKey =RCodeHandler.encode(goodKey);
        // Borrowed outside the try block, so if getResource throws, the finally block is not
        // entered and there is nothing to return.
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            Jedis jedis = shardedJedis.getShard(goodKey);
            return jedis.dump(byteKey);
        } finally {
            returnResource(shardedJedisPool, shardedJedis);
        }
    }

}
