/*
 * Names the cache backends, each with a numeric code and an alias, and resolves a configured name
 * to one of them, falling back to a default when nothing matches.
 */
package com.calvatro.common.ocache.constant;

import org.apache.commons.lang3.StringUtils;

public enum  CacheType {
    /**
     * 缓存类型
     */
    MEMCACHE(1,"memcache"),
    REDIS(2,"redis.sharding"),
    REDIS_CLUSTER(3,"redis.cluster"),
    REDIS_SINGLE(4,"redis.single"),
    MASK(0,"mask");

    private int value;
    private String alias;

    private CacheType(int value, String alias){
        this.value=value;
        this.alias=alias;
    }
    public int value(){
        return value;
    }
    public String alias(){
        return alias;
    }
    /**
     * Blank or unmatched names yield REDIS.
     */
    public static CacheType get(String name) {
        return get(name,REDIS);
    }
    public static CacheType get(String name, CacheType defaultType) {
        if(StringUtils.isNotBlank(name)){
            for (CacheType cacheType : values()) {
                // Matches the constant name rather than the alias: " redis_cluster " gives
                // REDIS_CLUSTER, while "redis.cluster" falls through to the default.
                if (cacheType.name().equalsIgnoreCase(name.trim())) {
                    return cacheType;
                }
            }
        }
        // Also reached for null or blank names.
        return defaultType;
    }

}
