package com.calvatro.cache;

import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Redis-specific proxy; getCacheProxy wraps pool clients of this type as redis-backed
 * CacheProxyWrap.
 */
public interface RedisCacheProxy extends BaseProxy{
    public Long getCounter(final String key);

    public boolean storeCounter(String key, long counter);

    public Long incr(final String key);

    public Long incr(final String key, long delta);

    public Long decr(final String key);

    public Long decr(final String key, long delta);
    
    public Long ttl(final String key);
    
    /**
     * Company-scoped variants take the companyId separately from the key, so the same key name can
     * hold distinct values per company.
     */
    public Long ttlByCompanyId(final String key, final String companyId);

    public boolean exists(String key);

    public Long expire(String key, final int seconds);

    /**
     * initTime is a flag passed through with the expiry; its effect lies in the implementation.
     */
    public Long expire(String key, final int seconds, final boolean initTime);

    public Long expireByCompany(String key, final String companyId, final int seconds);

    public Long persist(String key);

    public Set<String> keys(String pattern);

    /**
     * isScan picks between the pattern lookup modes offered by implementations; the plain
     * keys(pattern) overload has no such choice.
     */
    Set<String> keys(final String pattern, final boolean isScan);

    public String type(String key);
//********************************事务用的方法**********************************
   public TransactionOperatorWrap multi(String key);

//********************************redis的list类型操作方法**********************************
    /**
     *
     * @Description: 在list类型key的左侧放
     */
    Long lPush(String key, Object... values);

    /**
     *
     * @Description: 在list类型key的右侧放
     */
    Long rPush(String key, Object... values);

    /**
     *
     * @Description: 当key存在并且是list类型时，在list最左边添加元素
     */
    Long lPushX(String key, Object value);

    /**
     *
     * @Description: 当key存在并且是list类型时，在list最右边添加元素
     */
    Long rPushX(String key, Object value);

    /**
     *
     * @Description: 取出list类型key的左边元素(取出后，list类型key中此元素不存在)
     */
    Object lPop(String key);

    /**
     *
     * @Description: 取出list类型key的右边元素(取出后，list类型key中此元素不存在)
     */
    Object rPop(String key);

    /**
     *
     * @Description: 取出list类型key的左边元素 阻塞的。
     */
    Object bLPop(int timeout, String key);
    /**
     *
     * @Description: 取出list类型key的右边元素 阻塞的。
     */
    Object bRPop(int timeout, String key);

	/**
	*
	* @Description: 获取list类型key，长度
	*/
    Long lLen(String key);

    /**
     *
     * @Description: BEFORE ,AFTER 在 PIVOT元素 左边或右边插入 VALUE 元素
     */
    Long lInsert(String key, BinaryClient.LIST_POSITION where, Object pivot, Object value);

    /**
     *
     * @Description: 索引 index 对应list 中的 value 元素
     */
    boolean lSet(String key, long index, Object value);

    /**
     *
     * @Description:  修剪list类型key对应的list  star,end 修剪区间（包含两端值)
     */
    boolean lTrim(String key, long start, long end);

    /**
     *
     * @Description: 删除list类型key中的值等于value的元素,删除个数有count来决定( 0 所有，count < 0or > 0 count数量 )。
     */
    Long lRem(String key, long count, Object value);

    /**
     *
     * @Description: 获取list类型范围start, end(包含两端)区间的值
     */
    List<Object> lRange(String key, long start, long end);

    /**
     *
     * @Description: 获取index位置的值
     */
    Object lIndex(String key, long index);

//********************************redis的Hash方法**********************************
    Long hDel(String key, Object... fields);

    /**
     * Fields and values are Objects, so implementations serialize them; reads must use the same
     * types written.
     */
    boolean hExists(String key, Object field);

    Set<Object> hKeys(String key);

    Long hLen(String key);

    Object hGet(String key, Object field);

    /**
     * 获取map类型
     *
     * @param key
     * @return
     */
    Map<Object, Object> hGetAll(String key);

    /**
     * Returned list follows the order of the requested fields.
     */
    List<Object> hMGet(String key, Object... fields);

    /**
     * 添加或更新map类型元素
     *
     * @param key
     * @param field
     * @param value
     * @return
     */
    Long hSet(String key, Object field, Object value);

    /**
     * 存在不一样，操作
     * @param key
     * @param field
     * @param value
     * @return
     */
    Long hAdd(String key, Object field, Object value);
	/**
     *
     * @Description: 添加或更新map类型元素
     */
    boolean hMSet(String key, Map<Object, Object> map);

    //********************************redis的Set方法**********************************

    /**
     *
     * @Description: 添加set类型元素
     */
    Long sAdd(String key, Object... members);

    /**
     *
     * @Description: 获取set类型key中元素的个数
     */
    Long sCard(String key);

    /**
     *
     * @Description: key 类型为 set时，member 元素是不是集合中的元素
     */
    Boolean sIsMember(String key, Object member);

    /**
     *
     * @Description: 获取set类型key中全部的元素
     */
    Set<Object> sMembers(String key);

    /**
     *
     * @Description: 随机移除并返回set类型key中一个元素
     */
    Object sPop(String key);

    /**
     *
     * @Description: 随机获取count个元素，[count > 0:不存在相同的，count<0:存在相同的]
     */
    List<Object> sRandMembers(String key, int count);

    /**
     *
     * @Description: 移除set类型key中多个对应的元素
     */
    Long sRem(String key, Object... members);

//********************************redis的sorted set方法**********************************
    /**
     * 将一个或多个 member 元素及其 score 值加入到有序集 key 当中
     *
     * @param key
     * @param score
     * @param member
     * @return
     */
    Long zADD(String key, double score, Object member);

    /**
     * 返回有序集 key 的基数
     *
     * @param key
     * @return
     */
    Long zCARD(String key);

    /**
     * 返回有序集 key 中，score 值在 min 和 max 之间(默认包括 score 值等于 min 或 max )的成员的数量
     *
     * @param key
     * @param min score值左边界值
     * @param max score值右边界值
     * @return
     */
    Long zCOUNT(String key, double min, double max);

    /**
     *返回有序集 key 中，指定区间内的成员 此方法中参数的 start， stop 下标值也都可以为 负数，此方法的指定返回范围是包含两端的
     * @param key
     * @param start
     * @param stop
     * @return
     */
    List<Object> zRANGE(String key, int start, int stop);

    /**
     * 返回有序集 key 中，指定区间内的成员(包括对应的分数) 此方法中参数的 start， stop 下标值也都可以为 负数，此方法的指定返回范围是包含两端的
     *
     * @param key
     * @param start
     * @param stop
     * @return
     */
    Map<Double, Object> zRANGEAndScore(String key, int start, int stop);

    /**
     * 返回有序集 key 中，score 值在 min 和 max 之间的成员
     *
     * @param key
     * @param min    处于score里的起始值
     * @param max    处于score里的最终值
     * @return
     */
    List<Object> zRANGEByScore(String key, double min, double max);

    /**
     * 返回有序集 key 中，score 值在 min 和 max 之间的成员(包括对应的分数)
     *
     * @param key
     * @param min    处于score里的起始值
     * @param max    处于score里的最终值
     * @return
     */
    Map<Double, Object> zRANGEAndSCOREByScore(String key, double min, double max);

    /**
     * 返回有序集 key 中，成员 member 的排名
     *
     * @param key
     * @param member
     * @return
     */
    Long zRANK(String key, Object member);

    /**
     * 移除有序集 key 中的一个或多个成员，不存在的成员将被忽略
     *
     * @param key
     * @param member
     * @return
     */
    Long zREM(String key, Object... member);

    /**
     * 返回有序集 key 中，成员 member 的 score 值
     *
     * @param key
     * @param member
     * @return
     */
    Double zScore(String key, Object member);

    /**
     * 为有序集 key 的成员 member 的 score 值加上增量 increment,可以负数
     * 如果key不存在，那么当命令被执行时，它首先为key创建一个空的有序集合
     * 如果member不存在那么改命令会添加对key里
     *
     * @param key
     * @param increment
     * @param member
     * @return
     */
    Double zIncrby(String key, Double increment, Object member);

    /**
     *
     * @param key
     * @param value
     * @param seconds 在多少秒后过期
     * @return
     */
    boolean putWithSecond(String key, Object value, long seconds, boolean isDll);

    /**
     *
     * @param key
     * @param value 原子性的向set集合中新增一个元素，如果当前key下已经存在value，就继续添加
     * @param seconds 在多少秒后过期
     * @param isDll  如果是重复插入，是否覆盖对应键值对应过期时间
     * @return
     */
    boolean addBySecond(String key, Object value, int seconds,boolean isDll);

    /**
     * 为执行给定 key 执行序列化操作，序列化的结果可以通过 RESTORE 命令来进行反序列化
     * @param key
     * @return
     */
    byte[] dump(String key);
}
