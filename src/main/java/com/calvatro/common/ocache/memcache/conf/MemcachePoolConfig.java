package com.calvatro.common.ocache.memcache.conf;

/**
 * One memcache pool of the config file: its name and its servers ("host:port").
 */
public class MemcachePoolConfig {

    private String poolName;

    /**
     * Trimmed "host:port" entries in file order; the factory gives each one weight 1.
     */
    private String[] servers;

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String[] getServers() {
        return servers;
    }

    public void setServers(String[] servers) {
        // The array is kept as given; InterceptorMemcacheProxy hands out a clone.
        this.servers = servers;
    }
}
