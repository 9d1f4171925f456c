/*
 * Base for concrete Redis proxies: it keeps the pool configuration and pool name and turns caller
 * keys into stored keys through SystemUtil, with this pool's configuration, without it, or with an
 * explicit version. getVersionNo picks the version string from the configuration or falls back to
 * CurrentVersionUtil.
 */
package com.calvatro.common.oredis.client;

import com.calvatro.common.ocache.util.CurrentVersionUtil;
import com.calvatro.common.oredis.RedisProxy;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.common.utils.SystemUtil;

public abstract class AbstractRedisProxy implements RedisProxy {
    protected RedisPoolConfig poolConfig;
    protected String poolName;


    public abstract <T> T getClient();

    /**
     * The pool name is copied once here, so a later setPoolConfig replaces the configuration but
     * not poolName.
     */
    public AbstractRedisProxy(RedisPoolConfig redisPoolConfig) {
        poolConfig = redisPoolConfig;
        poolName = redisPoolConfig.getPoolName();
    }

    public String getGoodKey(String oldkey) {
        return SystemUtil.getGoodKey(oldkey, poolConfig);
    }

    public String getGoodKey(boolean needPrefix, String oldkey) {
        if (needPrefix) {
            return SystemUtil.getGoodKey(oldkey, poolConfig);
        } else {
            return SystemUtil.getGoodKey(oldkey, null);
        }
    }

    public String getGoodKeyWithCurrentVersion(String oldkey, String currentVersion) {
        return SystemUtil.getGoodKeyWithCurrentVersion(oldkey, currentVersion, poolConfig);
    }

    /**
     * A present config with versioning disabled yields "0"; enabled with a pool version yields
     * that version; a null config, or enabled with no pool version, falls to CurrentVersionUtil.
     */
    public String getVersionNo() {
        String versionCode = "0";
        if (poolConfig != null && !poolConfig.isVersionEnable()) {
            versionCode = "0";
        } else if (poolConfig != null && poolConfig.getPoolVersion() != null && poolConfig.isVersionEnable()) {
            versionCode = poolConfig.getPoolVersion();
        } else {
            versionCode = CurrentVersionUtil.getCurrentVersion();
        }
        return versionCode;
    }

    public RedisPoolConfig getPoolConfig() {
        return poolConfig;
    }

    public void setPoolConfig(RedisPoolConfig poolConfig) {
        this.poolConfig = poolConfig;
    }
}
