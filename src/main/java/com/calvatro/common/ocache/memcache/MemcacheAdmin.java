package com.calvatro.common.ocache.memcache;

import com.cache.danga.MemCached.SockIOPool;
import com.calvatro.common.ocache.CacheProxy;
import com.calvatro.common.ocache.memcache.conf.MemcachePoolConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The configured memcache pools by name: each pool's config and the base proxy that runs its
 * operations.
 */
public class MemcacheAdmin {

    private static final Logger logger = LoggerFactory.getLogger(MemcacheAdmin.class);

    /**
     * Both maps are keyed by pool name. A null name throws from ConcurrentHashMap.
     */
    static final Map<String, MemcachePoolConfig> poolConfigs = new ConcurrentHashMap<String, MemcachePoolConfig>();

    static final Map<String, CacheProxy> baseProxies = new ConcurrentHashMap<String, CacheProxy>();

    public static MemcachePoolConfig getPoolConfig(String poolName) {
        return poolConfigs.get(poolName);
    }

    public static CacheProxy getBaseProxy(String poolName) {
        return baseProxies.get(poolName);
    }

    /**
     * Registering a name again replaces both its config and its base proxy.
     */
    public static void register(MemcachePoolConfig poolConfig, CacheProxy baseProxy) {
        poolConfigs.put(poolConfig.getPoolName(), poolConfig);
        baseProxies.put(poolConfig.getPoolName(), baseProxy);
    }

    /**
     * The server that the key maps to in the pool, for monitoring only: it never throws, and gives null
     * for a pool that is not configured.
     */
    public static String getUsedMEMServerIp(String poolName, String key) {
        try {
            // A pool that was never configured gives null here without SockIOPool being asked.
            return poolConfigs.containsKey(poolName) ? SockIOPool.getInstance(poolName).getHost(key) : null;
        } catch (Throwable e) {
            logger.warn("no server found for key {} in pool {}", key, poolName, e);
            return null;
        }
    }
}
