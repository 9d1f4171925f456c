// Stand-in for the maker's SOA settings container: the settings are the JVM system properties.
package com.calvatro.soa.common.config;

public class ProperitesContainer {
    private static final ProperitesContainer PROVIDER = new ProperitesContainer();

    public static ProperitesContainer provider() {
        return PROVIDER;
    }

    public String getProperty(String key) {
        return System.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
