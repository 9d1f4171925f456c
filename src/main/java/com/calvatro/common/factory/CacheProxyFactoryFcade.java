/*
 * Routes configuration and client lookup to the memcache or the redis factory, chosen once in the
 * constructor from the cache type read from the file. Callers build it, call configure to get the
 * pool names, then call getClient for each name, as MemcacheExtend.init does.
 */
package com.calvatro.common.factory;

import com.calvatro.cache.BaseProxy;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.ocache.memcache.OmemcacheProxyFactory;
import com.calvatro.common.oredis.client.OredisProxyFactory;
import com.calvatro.common.utils.CacheConfigUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheProxyFactoryFcade {
    private static Logger logger= LoggerFactory.getLogger(CacheProxyFactoryFcade.class);

    /**
     * Every type other than MEMCACHE sends configure and getClient to the redis factory.
     */
    CacheType cacheType;

    public CacheProxyFactoryFcade(String filePath ){
        cacheType = CacheConfigUtil.getCacheType(filePath);
        logger.info("{}对应的文件配置缓存类型是{}", filePath, cacheType.name());
        // Runs on each construction, so every init call records its file path again.
        CacheConfigUtil.recordCacheLoadHistory(filePath);
    }

    public List<String> configure(String configurePath) throws Exception{
        List<String> poolNames ;
        if(cacheType == CacheType.MEMCACHE){
            poolNames = OmemcacheProxyFactory.configure(configurePath);
        }else {
            poolNames= OredisProxyFactory.configure(configurePath);
        }
        logger.info("CacheProxyFactoryFcade configure path {} return poolNames {}", configurePath, poolNames);
        return poolNames;
    }

    public BaseProxy getClient(String poolName) {
        if(cacheType == CacheType.MEMCACHE){
            return OmemcacheProxyFactory.getClient(poolName);
        }else {
            return OredisProxyFactory.getClient(poolName);
        }
    }
}
