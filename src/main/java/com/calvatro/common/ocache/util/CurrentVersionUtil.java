package com.calvatro.common.ocache.util;

import com.calvatro.soa.common.config.ProperitesContainer;

/**
 * The global key version, appended to keys as "_version"; empty means no suffix.
 */
public class CurrentVersionUtil {

    public static final String CURRENT_VERSION_KEY = "ocache.currentVersion";

    public static String getCurrentVersion() {
        // Read on each call, not cached here. An unset property gives the empty string.
        return ProperitesContainer.provider().getProperty(CURRENT_VERSION_KEY, "");
    }
}
