package com.calvatro.common.oredis;

import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.common.oredis.constant.RedisConstant;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装对历史客户端及新客户端redis操作的api接口
 */
public interface RedisProxy {

    /**
     * 存储数据
     */
    boolean put(String key, Object value);

    /**
     * 存储数据到指定的key中(set逻辑)
     * @param closePoolRedisKeyPrefix 是否关闭该集群的key前缀
     */
    boolean put(boolean closePoolRedisKeyPrefix, String key, Object value);

    /**
     *自定义过期时间
     */
    boolean put(String key, Object value, Long expire);

    /**
     *自定义过期时间
     */
    boolean put(String key, Object value, Long expire, boolean isNx);

    /**
     *自定义过期时间
     */
    boolean put(boolean closePoolRedisKeyPrefix, String key, Object value, Long expire, boolean isNx);

    /**
     * Stores the value under the key; whether an existing key is overwritten or skipped is decided
     * by the implementation, not by this signature.
     */
    boolean add(String key, Object value);

    /**
     * Same as add(key, value), with an expiry applied to the stored entry.
     */
    boolean add(String key, Object value, Long expire);

    /**
     *自定义过期时间
     */
    boolean add(String key, Object value, Long expire, boolean isNx);

    /**
     * Replaces the value under the key; behaviour when the key is absent is left to the
     * implementation.
     */
    boolean replace(String key, Object value);

    /**
     * Same as replace(key, value), with an expiry applied to the stored entry.
     */
    boolean replace(String key, Object value, Long expire);

    /**
     * isNx asks for the write to happen only when the key does not already exist.
     */
    boolean replace(String key, Object value, Long expire, boolean isNx);

    /**
     * 存储计数
     *
     */
    boolean storeCounter(String key, long count);

    /**
     * Common entry point behind put, add and replace; putType selects which of them runs and unit
     * carries the expiry.
     */
    boolean finalPut(String key, Object value, Long unit, RedisConstant.PutType putType, boolean isNx);

    /**
     * Same as the shorter finalPut, with closePoolRedisKeyPrefix choosing whether the pool key
     * prefix is left off.
     */
    boolean finalPut(String key, Object value, Long unit, RedisConstant.PutType putType, boolean isNx, boolean closePoolRedisKeyPrefix);

    /**
     * 根据key获取数据
     *
     */
    Object get(String key);

    /**
     * 指定是否关闭redis的prefix
     *
     */
    Object get(boolean closePoolRedisKeyPrefix, String key);

    /**
     * Reads one column of the value stored under the key.
     */
    Object get(String key, String columnName);

    /**
     * Reads the value written by storeCounter.
     */
    Object getCounter(String key);

    /**
     * closePoolRedisKeyPrefix true 关闭key前面拼接的哪一段字符串
     */
    Object finalGet(String key, boolean closePoolRedisKeyPrefix);

    /**
     *根据keys的键集合批量获取数据
     */
    Map<String, Object> getMulti(String keys[]);

    /**
     *删除key
     */
    boolean remove(String key);

    /**
     *删除key，指定是否关闭redis的prefix
     */
    boolean remove(boolean closePoolRedisKeyPrefix, String key);

    /**
     * Removes one column from the value stored under the key.
     */
    boolean remove(String key, String columnName);

    /**
     * 针对key为数字的数据
     */
    Long incr(String key, long delta);

    /**
     * 针对key为数字的数据
     */
    Long decr(String key, long delta);

    /**
     * Common entry point behind incr and decr; type picks the direction and value is the step.
     */
    Long finalIncrOrDecr(String key, long value, RedisConstant.CasOperationType type);

    /**
     * 获取剩余时间
     */
    Long ttl(String key);

    /**
     * 测试在DB中是否存在
     */
    boolean exists(String key);

    /**
     * 设置过期时间，单位为s
     */
    Long expire(String key, int seconds);

    /**
     * closePoolRedisKeyPrefix true applies the expiry to the key without the pool prefix.
     */
    Long expire(String key, int seconds, boolean closePoolRedisKeyPrefix);

    /**
     *清除设置的redis过期时间
     */
    Long persist(String key);

    /**
     * Shared path for single-key commands such as ttl, exists, expire and persist; param is used
     * only by operations that need a number.
     */
    Object finalCommonKeyOperation(String key, Long param, RedisConstant.CommonOperationForKey operation);

    /**
     *按pattern查找key
     */
    Set<String> keys(String pattern, String poolName, boolean closePoolRedisKeyPrefix);

    /**
     * 判断指定key的类型
     */
    String type(String key);

    /**
     * Opens a transaction bound to the given key.
     */
    TransactionOperatorWrap mutil(String key);

    /**
     * 序列化指定的 key ，并返回被序列化的值。//使用 RESTORE 命令可以将这个值反序列化为 Redis 键
     */
    byte[] dump(String key);

    /**
     * Push one or more values onto the head (lPush) or tail (rPush) of the list.
     */
    Long lPush(String key, Object... value);

    Long rPush(String key, Object... value);

    /**
     * The X variants push only when the list already exists.
     */
    Long lPushX(String key, Object... value);

    Long rPushX(String key, Object... value);

    /**
     * Common entry point behind the four push methods; pushType selects which end and whether the
     * list must exist.
     */
    Long finalPush(String key, RedisConstant.ListPushType pushType, Object... values);

    Object lPop(String key);

    Object rPop(String key);

    /**
     * Blocking pops wait up to timeout for an element to appear.
     */
    Object bLPop(int timeout, String key);

    Object bRPop(int timeout, String key);

    /**
     * Common entry point behind all pop methods; timeout is used only by the blocking types.
     */
    Object finalPop(RedisConstant.ListPopType popType, Integer timeout, String key);

    Long lLen(String key);

    /**
     * Inserts value before or after the first element equal to pivot.
     */
    Long lInsert(String key, BinaryClient.LIST_POSITION listPosition, Object pivot, Object value);

    boolean lSet(String key, long index, Object value);

    boolean lTrim(String key, long start, long end);

    Long lRem(String key, long count, Object value);

    /**
     * start and end are list indexes, both ends included.
     */
    List<Object> lRange(String key, long start, long end);

    /**
     *返回列表 key 中，下标为 index 的元素
     */
    Object lIndex(String key, long index);


    /**
     * Removes one or more fields from the hash.
     */
    Long hDel(String key, Object... field);

    boolean hExists(String key, Object field);

    /**
     *返回哈希表 key 中的所有域
     */
    Set<Object> hKeys(String key);

    /**
     *返回哈希表 key 中域的数量
     */
    Long hLen(String key);

    Object hGet(String key, Object field);

    /**
     *返回哈希表 key 中的所有域和值
     */
    Map<Object, Object> hGetAll(String key);

    /**
     *返回哈希表 key 中，一个或多个给定域的值
     */
    List<Object> hMGet(String key, Object... field);

    /**
     * Writes one field of the hash.
     */
    Long hSet(String key, Object field, Object value);

    /**
     *设置哈希表 key 中 field 的值
     */
    Long hAdd(String key, Object field, Object value);

    /**
     * 设置hash
     */
    boolean hMSet(String key, Map<Object, Object> map);

    /**
     *将一个或多个 member 元素加入到集合 key 当中，已经存在于集合的 member 元素将被忽略。
     *假如 key 不存在，则创建一个只包含 member 元素作成员的集合。
     */
    Long sAdd(String key, Object... value);

    /**
     *返回集合 key 的基数(集合中元素的数量)。
     */
    Long sCard(String key);

    /**
     *判断 member 元素是否集合 key 的成员。
     */
    Boolean sIsMember(String key, Object value);

    /**
     *返回集合 key 中的所有成员。
     */
    Set<Object> sMembers(String key);

    /**
     *移除并返回集合中的一个随机元素。
     */
    Object sPop(String key);

    /**
     *返回集合 key 中的count个随机元素
     */
    List<Object> sRandMembers(String key, int count);

    /**
     * Common entry point behind sPop and sRandMembers; count is used only for the random-members
     * read.
     */
    Object finalSetGet(String key, Integer count, RedisConstant.SetGetType getType);

    /**
     *移除集合 key 中的一个或多个 member 元素，不存在的 member 元素会被忽略
     */
    Long sRem(String key, Object... value);

    /**
     *有序集合
     */

    /**
     *将一个成员和分数值加入到有序集合不重复添加
     *score值可以是整数值或双精度浮点数
     */
    Long sortSetZAdd(String key, double score, Object member);

    /**
     *返回有序集 key 的基数。
     */
    Long getSortSetSize(String key);

    /**
     *返回有序集 key 中，score 值在 min 和 max 之间(默认包括 score 值等于 min 或 max )的成员的数量
     */
    Long getCountBetweenMinAndMax(String key, double min, double max);

    /**
     *返回有序集 key 中，根据索引index从0开始到下标stop指定区间内的所有的成员
     */
    List<Object> getRangeBetweenStartAndStop(String key, int start, int stop);

    /**
     *返回有序集 key 中，指定区间内的成员
     */
    Map<Double, Object> getRangeAndScoreBetweenStartAndStop(String key, int start, int stop);

    /**
     *返回有序集 key 中，所有 score 值介于 min 和 max 之间(包括等于 min 或 max )的成员。有序集成员按 score 值递增(从小到大)次序排列。
     */
    List<Object> getRangeByScoreBetweenMinAndMax(String key, double min, double max);

    /**
     *返回有序集 key 中，所有 score 值介于 min 和 max 之间(包括等于 min 或 max )的成员并返回分数值。有序集成员按 score 值递增(从小到大)次序排列。
     */
    Map<Double, Object> getRangeAndScoreByScoreBetweenMinAndMax(String key, double min, double max);

    /**
     *返回有序集 key 中成员 member 的排名。其中有序集成员按 score 值递增(从小到大)顺序排列。
     */
    Long getRankIndexByKeyAndMember(String key, Object member);

    /**
     *移除有序集 key 中的一个或多个成员
     */
    Long removeMembers(String key, Object... member);

    /**
     * Returns the score of the member in the sorted set.
     */
    Double zScore(String key, Object value);

    /**
     * Adds score to the member's current score and returns the new score.
     */
    Double zIncrby(String key, Double score, Object value);
}
