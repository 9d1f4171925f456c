package com.calvatro.common.oredis.client;

import com.calvatro.common.oredis.RedisProxy;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;

import java.io.Closeable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The configured redis pools by name: each pool's config, its client (an OCacheShardedJedisPool or a
 * JedisClusterX) and the proxy that runs its operations.
 */
public class RedisAdmin {

    private static final Logger logger = LoggerFactory.getLogger(RedisAdmin.class);

    /**
     * Keyed by pool name; each getter returns null for a name that was never registered.
     */
    private static final Map<String, RedisPoolConfig> poolConfigs = new ConcurrentHashMap<String, RedisPoolConfig>();

    private static final Map<String, Object> clients = new ConcurrentHashMap<String, Object>();

    private static final Map<String, RedisProxy> proxies = new ConcurrentHashMap<String, RedisProxy>();

    public static RedisPoolConfig getPoolConfig(String poolName) {
        return poolConfigs.get(poolName);
    }

    public static Object getClient(String poolName) {
        return clients.get(poolName);
    }

    public static RedisProxy getProxy(String poolName) {
        return proxies.get(poolName);
    }

    /**
     * Registers the pool's config and client, which its proxy reads when it is built, and closes the
     * client that the pool had before.
     */
    public static void register(RedisPoolConfig poolConfig, Object client) {
        String poolName = poolConfig.getPoolName();
        poolConfigs.put(poolName, poolConfig);
        // Config and client are put before the old client is closed, so a lookup during the swap
        // finds either the old client or the new one.
        Object old = clients.put(poolName, client);
        // Registering the same client again must not close the client now in use; a failed close
        // is only logged and leaves the new registration in place.
        if (old instanceof Closeable && old != client) {
            try {
                ((Closeable) old).close();
            } catch (Exception e) {
                logger.warn("close the former client of pool {} failed", poolName, e);
            }
        }
    }

    /**
     * Replaces any proxy already under this name; unlike the client, the replaced proxy is not
     * closed.
     */
    public static void register(String poolName, RedisProxy proxy) {
        proxies.put(poolName, proxy);
    }
}
