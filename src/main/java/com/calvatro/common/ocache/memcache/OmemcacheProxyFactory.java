/*
 * Loads memcache pools from a config file and hands out clients for them. configure turns each
 * pool element into a MemcachePoolConfig, starts or restarts the SockIOPool of that name on its
 * servers, and registers the config with an IDCBaseMemcacheProxy in MemcacheAdmin. getClient binds
 * a pool name to the shared head interceptor without checking the name. close shuts the registered
 * pools down and empties MemcacheAdmin.
 */
package com.calvatro.common.ocache.memcache;

import com.cache.danga.MemCached.SockIOPool;
import com.calvatro.cache.MemcacheCacheProxy;
import com.calvatro.common.idc.IDCBaseMemcacheProxy;
import com.calvatro.common.ocache.memcache.conf.MemcachePoolConfig;
import com.calvatro.common.ocache.memcache.impl.InterceptorMemcacheProxy;
import com.calvatro.common.ocache.memcache.interceptor.CoreInterceptor;
import com.calvatro.common.utils.CacheConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * Reads a memcache config file, builds and registers its pools with MemcacheAdmin, and hands out
 * clients whose every call runs through CoreInterceptor.
 */
public class OmemcacheProxyFactory {

    private static final OmemcacheProxyFactory singletonFactory = new OmemcacheProxyFactory();

    /**
     * One CoreInterceptor is the head of every client that getClient builds.
     */
    private static final MemcacheInterceptor headInterceptor = new CoreInterceptor();

    /**
     * @return the names of the pools built
     */
    public static synchronized List<String> configure(String path) throws Exception {
        Element root = CacheConfigUtil.readConfigRoot(path);
        List<String> poolNames = new ArrayList<String>();
        for (Object node : root.elements("pool")) {
            Element pool = (Element) node;
            MemcachePoolConfig poolConfig = new MemcachePoolConfig();
            poolConfig.setPoolName(pool.attributeValue("name"));
            // A missing or blank servers attribute ends the whole call with an exception, and the
            // pools of earlier elements stay built and registered.
            if (StringUtils.isBlank(pool.attributeValue("servers"))) {
                throw new IllegalArgumentException("memcache pool " + poolConfig.getPoolName() + " has no servers");
            }
            // Servers are split on commas and each is trimmed: " a:1, b:2 " gives {"a:1", "b:2"}.
            poolConfig.setServers(StringUtils.stripAll(pool.attributeValue("servers").split(",")));

            SockIOPool sockIOPool = SockIOPool.getInstance(poolConfig.getPoolName());
            // A pool of this name that an earlier configure started is shut down and looked up
            // again before the new servers are set on it.
            if (sockIOPool.isInitialized()) {
                sockIOPool.shutDown();
                sockIOPool = SockIOPool.getInstance(poolConfig.getPoolName());
            }
            sockIOPool.setServers(poolConfig.getServers());
            // Every server gets weight 1, so three servers give {1, 1, 1}.
            Integer[] weights = new Integer[poolConfig.getServers().length];
            Arrays.fill(weights, 1);
            sockIOPool.setWeights(weights);
            sockIOPool.initialize();

            // A later pool of the same name, in this file or another, replaces this entry in
            // MemcacheAdmin.
            MemcacheAdmin.register(poolConfig, new IDCBaseMemcacheProxy(poolConfig));
            poolNames.add(poolConfig.getPoolName());
        }
        return poolNames;
    }

    public static MemcacheCacheProxy getClient(String poolName) {
        return new InterceptorMemcacheProxy(poolName, headInterceptor);
    }

    public static OmemcacheProxyFactory getSingletonFactory() {
        return singletonFactory;
    }

    /**
     * Shuts every configured pool down.
     */
    public synchronized void close() {
        for (String poolName : MemcacheAdmin.poolConfigs.keySet()) {
            SockIOPool.getInstance(poolName).shutDown();
        }
        MemcacheAdmin.poolConfigs.clear();
        MemcacheAdmin.baseProxies.clear();
    }
}
