package com.calvatro.common.ocache.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics kept in this JVM, by key.
 */
public class StatsLocalCacheManager {

    private static final Map<String, StatsLocalCache> contents = new ConcurrentHashMap<String, StatsLocalCache>();

    /**
     * The statistic kept under the key, or null when there is none.
     */
    public static StatsLocalCache getContent(String key) {
        // A null key throws NullPointerException from ConcurrentHashMap instead of returning null.
        return contents.get(key);
    }
}
