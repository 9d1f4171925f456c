/*
 * Holds the settings of one named redis pool as plain mutable properties, with getters and setters
 * and no checks of its own. Every field starts at its Java default (null, 0 or false) until a
 * setter fills it. As a result, a reader must cope with a pool whose type, servers map or password
 * was never set. The pool name is the key RedisAdmin files the config, client and proxy under, so
 * a second config with the same name replaces the first there.
 */
package com.calvatro.common.oredis.client.conf;

import com.calvatro.common.ocache.constant.CacheType;

import java.util.Map;

/**
 * One redis pool of the config file: its servers ("host:port" to weight), default expiry, key
 * version and local cache.
 */
public class RedisPoolConfig {

    private String poolName;

    private CacheType type;

    private Map<String, Integer> servers;

    private int defaultExpiryMinutes;

    /**
     * versionEnable and poolVersion are separate fields, and nothing here ties them together, so
     * the flag can be true with no version set, or a version can be set while the flag is false.
     */
    private boolean versionEnable;

    private String poolVersion;

    private String password;

    private boolean localCacheEnabled;

    /**
     * No check links this path to localCacheEnabled, so a path may be present while the flag is
     * false.
     */
    private String localCacheConfigPath;

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public CacheType getType() {
        return type;
    }

    public void setType(CacheType type) {
        this.type = type;
    }

    public Map<String, Integer> getServers() {
        return servers;
    }

    public void setServers(Map<String, Integer> servers) {
        this.servers = servers;
    }

    public int getDefaultExpiryMinutes() {
        return defaultExpiryMinutes;
    }

    public void setDefaultExpiryMinutes(int defaultExpiryMinutes) {
        this.defaultExpiryMinutes = defaultExpiryMinutes;
    }

    public boolean isVersionEnable() {
        return versionEnable;
    }

    public void setVersionEnable(boolean versionEnable) {
        this.versionEnable = versionEnable;
    }

    public String getPoolVersion() {
        return poolVersion;
    }

    public void setPoolVersion(String poolVersion) {
        this.poolVersion = poolVersion;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getLocalCacheEnabled() {
        return localCacheEnabled;
    }

    public void setLocalCacheEnabled(boolean localCacheEnabled) {
        this.localCacheEnabled = localCacheEnabled;
    }

    public String getLocalCacheConfigPath() {
        return localCacheConfigPath;
    }

    public void setLocalCacheConfigPath(String localCacheConfigPath) {
        this.localCacheConfigPath = localCacheConfigPath;
    }
}
