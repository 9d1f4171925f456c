/*
 * Lazily builds one local Cache per namespace through LocalCacheFactory and keeps it in a shared
 * static map for later calls.
 */
package com.calvatro.common.oredis.client.conf;

import com.calvatro.common.oredis.client.LocalCacheFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ehcache.Cache;

/**
 * @Description: 本地实例配置
 */
public class LocalCacheInstance {

    private static final Map<String, Cache<String, byte[]>> enabledLocalMap = new ConcurrentHashMap<>();

    public static Cache<String, byte[]> getCacheClient(String namespace) {
        if (!enabledLocalMap.containsKey(namespace)) {
            // Rechecking inside the lock stops a thread that passed the outer check at the same
            // moment from creating a second cache for that namespace.
            synchronized (enabledLocalMap){
                if (!enabledLocalMap.containsKey(namespace)){
                    Cache<String, byte[]> client = LocalCacheFactory.createCache(namespace);
                    enabledLocalMap.put(namespace, client);
                }
            }
        }
        return enabledLocalMap.get(namespace);
    }

}
