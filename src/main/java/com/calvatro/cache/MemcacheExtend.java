/*
 * Keeps a process-wide map from pool name to cache proxy, filled by init from a config file
 * through CacheProxyFactoryFcade, which picks the memcache or redis factory. getInstance builds
 * the singleton on its first call and re-runs init on later calls, so pools from several files
 * build up in the one shared map. Lookups by pool name fall back to a proxy without a backing
 * cache when the name is absent.
 */
package com.calvatro.cache;

import com.calvatro.common.factory.CacheProxyFactoryFcade;
import com.calvatro.common.ocache.memcache.OmemcacheProxyFactory;
import com.calvatro.common.ocache.memcache.exception.MemcacheInitException;
import com.calvatro.common.ocache.memcache.impl.MaskMemcacheProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemcacheExtend {

    private static final Logger LOG = LoggerFactory.getLogger(MemcacheExtend.class);

    /**
     * Static, so init and every lookup share it. A pool name that comes back from a later file
     * replaces the earlier proxy under that name.
     */
    static Map<String, BaseProxy> memcacheProxyMap = new ConcurrentHashMap<String, BaseProxy>();

    /**
     * getProxy hands out this one shared instance for every unknown pool name.
     */
    static MaskMemcacheProxy defaultProxy = new MaskMemcacheProxy();
    private static MemcacheExtend instance;

    /**
     * getInstance and init are both static synchronized, so they hold the same class lock and
     * never interleave.
     */
    public static synchronized MemcacheExtend getInstance(String filePath) {
        if (instance == null) {
            instance = new MemcacheExtend(filePath);
        } else {
            // On later calls the new path is configured into the same map, and a failure is only
            // logged, so callers still get the instance.
            try {
                init(filePath);
            } catch (MemcacheInitException e) {
                LOG.error(e.getMessage(), e);
            }
        }
        return instance;
    }

    private MemcacheExtend(String filePath) {
        try {
            init(filePath);
        } catch (MemcacheInitException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    public static synchronized void init(String filePath) throws MemcacheInitException {
        try {

            //进行框架选择
            CacheProxyFactoryFcade cacheProxyFactoryFcade = new CacheProxyFactoryFcade(filePath);
            //解析配置建议poolMap
            List<String> poolNames = cacheProxyFactoryFcade.configure(filePath);

            // A null list fails the whole init, and the catch below wraps it as a
            // MemcacheInitException.
            if (poolNames == null) {
                throw new Exception("init memcache failed,not found poolId from file " + filePath);
            }


            // Pools put before a null client is found stay in the map even though init then
            // throws.
            for (String poolName : poolNames) {
                BaseProxy proxy = cacheProxyFactoryFcade.getClient(poolName);
                if (proxy == null) {
                    throw new RuntimeException("poolName" + poolName + " found null client");
                }
                memcacheProxyMap.put(poolName, proxy);
            }

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw new MemcacheInitException("MemcacheProxyFactory#init() error:", e);
        }


    }

    /**
     * 获取客户端
     *
     * @param poolName
     * @return
     */
    @Deprecated
    public CacheProxy getCacheProxy(String poolName) {
        LOG.info("current memcacheProxyMap contain {}", memcacheProxyMap.keySet());
        // A missing name and a proxy of any other BaseProxy type both get a CacheProxyWrap built
        // with no argument.
        BaseProxy cacheProxy = memcacheProxyMap.get(poolName);
        if (cacheProxy == null) {
            LOG.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            LOG.error("not found memcache proxy by poolName {},ocache return a mask proxy that is no cache,please check memcache config!", poolName);
            LOG.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            return new CacheProxyWrap();
        } else if (cacheProxy instanceof MemcacheCacheProxy) {
            return new CacheProxyWrap((MemcacheCacheProxy) cacheProxy);
        } else if (cacheProxy instanceof RedisCacheProxy) {
            return new CacheProxyWrap((RedisCacheProxy) cacheProxy);
        } else {
            return new CacheProxyWrap();
        }
    }



    public <T extends BaseProxy> T getProxy(String poolName)
    {
        // The cast is unchecked, so a T that does not match the stored proxy fails with
        // ClassCastException where the caller uses the result.
        T proxy = (T) memcacheProxyMap.get(poolName);
        if (proxy == null) {
            LOG.error("not found memcache proxy by poolName {},ocache return a mask proxy that is no cache,please check memcache config!", poolName);
            return (T) defaultProxy;
        }
        return proxy;
    }

    /**
     * Closes through the memcache factory singleton only, and memcacheProxyMap keeps its entries.
     */
    public void close() {
        OmemcacheProxyFactory.getSingletonFactory().close();
    }
}
