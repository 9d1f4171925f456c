package com.calvatro.cache;

import com.calvatro.common.ocache.constant.CacheType;

import java.util.Date;
import java.util.Map;

/**
 * Contract for a key-value cache proxy. Expiry arguments are in seconds unless a Date is given.
 * The isUsingLevelDB flag chooses the LevelDB store over the default one.
 */
public interface BaseProxy {

    /**
     * 获取操作的缓存类型
     * @return
     */
    public CacheType getCacheType();

    /**
     * 获取缓存服务器地址
     * @return
     */
    public String[] getCacheServerAddress();

    /**
     * 添加数据到缓存中,并且设置默认失效时间
     * @param key
     * @param obj
     * @return
     */
    public boolean put(String key, Object obj);

    public boolean put(boolean isUsingLevelDB, String key, Object value);

    /**
     * This overload takes the expiry before the isUsingLevelDB flag, unlike put(boolean, String,
     * Object), which takes the flag first.
     */
    public boolean put(String key, Object value, int expiry, boolean isUsingLevelDB);

    /**
     * 添加到缓存中,并设置失效时间,单位为秒
     * @param key     key
     * @param obj 存储内容
     * @param seconds  失效秒钟
     * @return boolean 是否插入成功
     */
    public boolean put(String key, Object obj, int seconds);

    /**
     * Expires at an absolute point in time rather than after a duration in seconds.
     */
    public boolean put(String key, final Object obj, Date date);

    /**
     * Takes the duration as a long, whereas put(String, Object, int) takes an int.
     */
    public boolean putWithSecond(String key, final Object obj, long longSeconds);

    public boolean putWithSecond(boolean isUsingLevelDB, String key, final Object obj, long longSeconds);

    /**
     * 删除存储
     * <p>主要删除指定subkey的内容
     *
     * @param key    缓存的key
     * @param subKey 子key
     * @return boolean 是否删除成功
     */
    @Deprecated
    public boolean remove(String key, String subKey);

    public Object get(final String key);

    /**
     * Both overloads take the same arguments in a different order. Callers must match the
     * parameter types so the flag is not read as the key.
     */
    public Object get(boolean isUsingLevelDB, String key);

    public Object get(String key, boolean isUsingLevelDB);

    /**
     * 获取内容
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return Object value
     */
    @Deprecated
    public Object get(String key, String defaultValue);

    /**
     * 获取内容
     * <p>目前仅仅支持String类型的转换
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return String　value
     */
    @Deprecated
    public String getString(String key, String defaultValue);


    /**
     * Returns the values found for several keys, keyed by their cache key.
     */
    public Map<String, Object> getMulti(String[] key);

    public boolean remove(String key);

    /**
     * 删除内容
     *
     * @param isUsingLevelDB
     * @param key
     * @return
     */
    public boolean remove(boolean isUsingLevelDB, String key);

    public boolean remove(String key, boolean isUsingLevelDB);

    @Deprecated
    public void putString(String key, String val);

    @Deprecated
    public void putString(String key, String val, int seconds);

    @Deprecated
    public String getString(String key);

    //add方法缓存不做失效处理，addBySecond指定缓存失效时间
    public boolean add(String key, Object obj);

    public boolean add(String key, Object obj, int seconds);

    /**
     * Unlike add(String, Object), which never expires, this one expires after the given seconds.
     */
    public boolean addBySecond(String key, Object obj, int seconds);

    /**
     * The companyId scopes the key, so the same key under different companies refers to separate
     * entries.
     */
    public boolean putByCompanyId(String companyId, String key, Object obj);

    public boolean putByCompanyId(String companyId, String key, Object obj, int expiry);

    public Object getByCompanyId(String companyId, String key);

    public boolean putStringByCompanyId(String companyId, String key, String stringValue);

    public String getStringByCompanyId(String companyId, String key);

    public boolean addByCompanyId(String companyId, String key, Object obj);

    public boolean replaceByCompanyId(String companyId, String key, Object obj);

    /**
     * 删除内容
     *
     * @param companyId
     * @param key
     * @return
     */
    boolean removeByCompanyId(String companyId, String key);
}
