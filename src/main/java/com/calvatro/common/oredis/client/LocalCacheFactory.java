/*
 * Keeps one ehcache CacheManager for the process and a per-pool map of cache configurations with
 * String keys and byte[] values. init must run for a pool before createCache looks up its
 * configuration by the same name. A configuration comes from the "template" entry of an XML file
 * when a path is given and parses, otherwise from a built-in default, and lands in one shared
 * field that later pools may reuse.
 */
package com.calvatro.common.oredis.client;

import com.calvatro.common.utils.CacheConfigUtil;

import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.config.CacheConfiguration;
import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.CacheManagerBuilder;
import org.ehcache.config.builders.ExpiryPolicyBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;
import org.ehcache.config.units.EntryUnit;
import org.ehcache.config.units.MemoryUnit;
import org.ehcache.xml.XmlConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取缓存的配置，创建本地缓存
 *
 */
public class LocalCacheFactory {

    private static Logger logger = LoggerFactory.getLogger(LocalCacheFactory.class);
    /**
     * Keyed by pool name; an entry marks the pool as initialised, so a second init for it is
     * ignored even with a different path.
     */
    private static final Map<String, CacheConfiguration<String, byte[]>> cacheConfigurationMap = new ConcurrentHashMap<String, CacheConfiguration<String, byte[]>>();
    private static CacheManager cacheManager = null;
    private static CacheConfiguration<String, byte[]> templateCacheConf = null;

    static {

        // 创建单个对象支持多种池
        cacheManager = CacheManagerBuilder.newCacheManagerBuilder().build(true);
    }


    private LocalCacheFactory() {

    }


    public static void init(String poolName, String localCacheConfigPath) {

        // 如果已经解析过，则直接返回
        if (cacheConfigurationMap.containsKey(poolName)) {
            return;
        }

        // 如果有配置本地缓存文件(允许同一个客户端的不同缓存池使用同一个cache template)
        if (StringUtils.isNotEmpty(localCacheConfigPath)) {
            try {
                URL url = CacheConfigUtil.parsePathToUrl(localCacheConfigPath);
                XmlConfiguration xmlConfiguration = new XmlConfiguration(url);
                // A successful parse replaces the shared template, so pools set up afterwards
                // without a path get this one too; pools already in the map keep theirs.
                templateCacheConf = xmlConfiguration.newCacheConfigurationBuilderFromTemplate("template", String.class, byte[].class).build();
            } catch (Exception e) {
                // On failure the previous template, if any, stays in use; otherwise the default
                // below is built.
                logger.error("读取 localCacheConfigPath 报错.localCacheConfigPath:{}", localCacheConfigPath, e);
            }

        }

        if (templateCacheConf == null) {
            // 采用内部方式配置cache template.
            templateCacheConf = CacheConfigurationBuilder
                    .newCacheConfigurationBuilder(String.class, byte[].class, ResourcePoolsBuilder.newResourcePoolsBuilder()
                            .heap(10000, EntryUnit.ENTRIES) // 堆内存最多10000个对象
                            .offheap(30, MemoryUnit.MB)) // 堆外内存30兆
                    // 过期时间:写入60s后过期
                    .withExpiry(ExpiryPolicyBuilder.timeToLiveExpiration(Duration.ofSeconds(60))).build();
            logger.info("按照内部方式 配置 cache template.");
        }

        cacheConfigurationMap.put(poolName, templateCacheConf);
    }

    //创建缓存
    public static Cache<String, byte[]> createCache(String cacheAlias) {
        // The alias must be a pool name already passed to init so that its stored configuration is
        // found.
        return cacheManager.createCache(cacheAlias, cacheConfigurationMap.get(cacheAlias));
    }


}
