/*
 * Declares memcache get and put operations, each in a plain-object form and a CacheValue form,
 * with put overloads that also take an int version.
 */
package com.calvatro.cache;

import com.calvatro.common.ocache.CacheValue;

public interface MemcacheCacheProxy extends BaseProxy {

    public Object casGet(String key);

    public boolean casPut(String key, Object value);

    public boolean casPut(String key, Object value, int version);

    public CacheValue casGetWithVersion(String key);

    public boolean casPutWithVersion(String key, CacheValue value);

    public boolean casPutWithVersion(String key, CacheValue value, int version);
    
}
