/*
 * Loads redis pools from a config file and hands out clients for them. configure reads the root's
 * type once and builds a RedisPoolConfig for each pool element, with OCC filling in what the file
 * leaves out. It then makes either a JedisClusterX or a sharded pool and registers it in
 * RedisAdmin under the pool's name, along with a ClusterRedisProxy or BaseRedisProxy; a pool can
 * also start a local cache. getClient binds a pool name to the RedisLicenseInterceptor instance
 * without checking the name.
 */
package com.calvatro.common.oredis.client;

import com.cache.redis.clients.jedis.JedisClusterX;
import com.cache.redis.clients.jedis.JedisShardInfo;
import com.cache.redis.clients.jedis.OCacheShardedJedisPool;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.common.oredis.client.impl.BaseRedisProxy;
import com.calvatro.common.oredis.client.impl.ClusterRedisProxy;
import com.calvatro.common.oredis.client.impl.InterceptorRedisProxy;
import com.calvatro.common.oredis.client.interceptor.RedisLicenseInterceptor;
import com.calvatro.common.utils.CacheConfigUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.dom4j.Element;

import redis.clients.jedis.HostAndPort;

/**
 * Reads a redis config file, builds and registers its pools with RedisAdmin, and hands out clients.
 */
public class OredisProxyFactory {

    /**
     * Used as each shard's timeout and, through JedisClusterX, as both the connection and the
     * socket timeout of the cluster.
     */
    private static final int TIMEOUT_MILLIS = 2000;

    private static final int CLUSTER_MAX_ATTEMPTS = 5;

    /**
     * Builds every pool of the file; a pool's type is the root's unless OCC names one, and servers and
     * password left out of the file come from OCC.
     *
     * @return the names of the pools built
     */
    public static List<String> configure(String path) throws Exception {
        Element root = CacheConfigUtil.readConfigRoot(path);
        CacheType rootType = CacheType.get(root.attributeValue("type"));
        List<String> poolNames = new ArrayList<String>();
        for (Object node : root.elements("pool")) {
            RedisPoolConfig poolConfig = readPoolConfig((Element) node, rootType);
            // Any type other than REDIS_CLUSTER, including a null one, gets a sharded pool.
            if (poolConfig.getType() == CacheType.REDIS_CLUSTER) {
                // The client resource and the proxy are registered under the same pool name.
                RedisAdmin.register(poolConfig, createCluster(poolConfig));
                RedisAdmin.register(poolConfig.getPoolName(), new ClusterRedisProxy(poolConfig));
            } else {
                RedisAdmin.register(poolConfig, createShardedPool(poolConfig));
                RedisAdmin.register(poolConfig.getPoolName(), new BaseRedisProxy(poolConfig));
            }
            // Only an attribute of "true", in any case, turns the local cache on.
            if (poolConfig.getLocalCacheEnabled()) {
                LocalCacheFactory.init(poolConfig.getPoolName(), poolConfig.getLocalCacheConfigPath());
            }
            poolNames.add(poolConfig.getPoolName());
        }
        return poolNames;
    }

    public static RedisCacheProxy getClient(String poolName) {
        return new InterceptorRedisProxy(poolName, RedisLicenseInterceptor.getInstance());
    }

    private static RedisPoolConfig readPoolConfig(Element pool, CacheType rootType) {
        RedisPoolConfig poolConfig = new RedisPoolConfig();
        String poolName = pool.attributeValue("name");
        poolConfig.setPoolName(poolName);
        // The pool element's own type attribute is not read: OCC's type wins, and the root's type
        // is the fallback.
        CacheType type = CacheConfigUtil.getCacheTypeFromOcc(poolName);
        poolConfig.setType(type != null ? type : rootType);

        // Servers in the file are split on commas and trimmed below. A blank attribute falls back
        // to OCC, and a null from OCC aborts configure, leaving earlier pools registered.
        String[] servers = StringUtils.isNotBlank(pool.attributeValue("servers"))
                ? pool.attributeValue("servers").split(",") : CacheConfigUtil.getServersFromOcc(poolName, poolConfig.getType());
        if (servers == null) {
            throw new IllegalArgumentException("redis pool " + poolName + " has no servers");
        }
        // A LinkedHashMap keeps file order and drops repeats: "a:1, b:2,a:1" gives {a:1=1, b:2=1},
        // each with weight 1.
        Map<String, Integer> serverWeights = new LinkedHashMap<String, Integer>();
        for (String server : servers) {
            serverWeights.put(server.trim(), 1);
        }
        poolConfig.setServers(serverWeights);

        String password = pool.attributeValue("password");
        // A blank password attribute is replaced by OCC's password for the pool's type.
        poolConfig.setPassword(StringUtils.isNotBlank(password) ? password : CacheConfigUtil.getPasswordFromOcc(poolConfig.getType()));
        // A missing or non-numeric value gives 0, so "abc" and an absent attribute both read 0.
        poolConfig.setDefaultExpiryMinutes(NumberUtils.toInt(pool.attributeValue("defaultExpiryMinutes"), 0));
        poolConfig.setVersionEnable(Boolean.parseBoolean(pool.attributeValue("versionEnable")));
        // A blank poolVersion is stored as null rather than an empty string.
        poolConfig.setPoolVersion(StringUtils.defaultIfBlank(pool.attributeValue("poolVersion"), null));
        poolConfig.setLocalCacheEnabled(Boolean.parseBoolean(pool.attributeValue("localCacheEnabled")));
        poolConfig.setLocalCacheConfigPath(pool.attributeValue("localCacheConfigPath"));
        return poolConfig;
    }

    private static OCacheShardedJedisPool createShardedPool(RedisPoolConfig poolConfig) {
        List<JedisShardInfo> shards = new ArrayList<JedisShardInfo>();
        for (String server : poolConfig.getServers().keySet()) {
            HostAndPort hostAndPort = HostAndPort.from(server);
            JedisShardInfo shard = new JedisShardInfo(hostAndPort.getHost(), hostAndPort.getPort(), TIMEOUT_MILLIS);
            // A password is set on a shard only when it is non-empty.
            if (StringUtils.isNotEmpty(poolConfig.getPassword())) {
                shard.setPassword(poolConfig.getPassword());
            }
            shards.add(shard);
        }
        return new OCacheShardedJedisPool(new GenericObjectPoolConfig(), shards);
    }

    private static JedisClusterX createCluster(RedisPoolConfig poolConfig) {
        // A HashSet drops repeated nodes and keeps no order.
        Set<HostAndPort> nodes = new HashSet<HostAndPort>();
        for (String server : poolConfig.getServers().keySet()) {
            nodes.add(HostAndPort.from(server));
        }
        // An empty password becomes null, which Jedis takes as no password.
        return new JedisClusterX(nodes, TIMEOUT_MILLIS, CLUSTER_MAX_ATTEMPTS,
                StringUtils.defaultIfEmpty(poolConfig.getPassword(), null), new GenericObjectPoolConfig<redis.clients.jedis.Jedis>());
    }
}
