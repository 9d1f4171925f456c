// Stand-in for the maker's config centre (OCC) client. No network: the application's namespace and
// environment are the JVM system properties "namespace" and "env", and the config files are read from
// the folder named by the system property "global.config.path".
package com.calvatro.swift.occ.client.spring;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OccPropertiesLoaderUtils {

    public static String getNamespace() {
        return System.getProperty("namespace");
    }

    public static String getEnv() {
        return System.getProperty("env");
    }

    public static File readFile(String path) {
        return new File(System.getProperty("global.config.path"), path);
    }

    /**
     * The current contents of a properties file of the namespace, or null when it does not exist.
     */
    public static Properties getProperties(String namespace, String path) {
        File file = readFile(path);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return properties;
    }
}
