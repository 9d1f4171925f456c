/*
 * Joins MemcacheCacheProxy and RedisCacheProxy into one deprecated interface that declares no
 * methods of its own.
 */
package com.calvatro.cache;

@Deprecated
public interface CacheProxy extends MemcacheCacheProxy , RedisCacheProxy {}
