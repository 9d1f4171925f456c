/*
 * Resolves ocache configuration locations and reads settings from them. A path is first trimmed
 * and stripped of newlines. The ${global.config.path} placeholder is then replaced from the system
 * property, and the result is opened by prefix: file:, classpath:, occ:, or a bare classpath name.
 * The XML readers parse the opened file with external entities turned off and read the root's type
 * attribute. Type, password, servers and compress threshold can also come from
 * ocache/cluster.properties in the OCC namespace "ocache". Each load can be appended to a history
 * file under the global config path.
 */
package com.calvatro.common.utils;

import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.oredis.io.RCodeHandler;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class CacheConfigUtil {

    private static Logger logger = LoggerFactory.getLogger(CacheConfigUtil.class);

    /**
     * The placeholder is replaced only when the system property is non-empty. Otherwise it stays
     * in the path literally.
     */
    private static final String GLOBAL_CONFIG_PATH_KEY = "${global.config.path}";

    // 存储加载映射文件记录
    public final static String OCACHE_LOAD_HISTORY_PROPERTIES = "ocache_load_history.properties";

    /**
     * Opens the config as a stream that the caller must close. A classpath resource that does not
     * exist yields null rather than an exception. A missing plain file throws
     * FileNotFoundException.
     */
    public static InputStream parsePathToStream(String configureFilePath) throws FileNotFoundException {

        logger.info("current memcache file path is " + configureFilePath);

        configureFilePath = validFilePath(configureFilePath);

        if (configureFilePath.contains(GLOBAL_CONFIG_PATH_KEY)) {
            String globalConfigPath = System.getProperty("global.config.path");
            if (StringUtils.isNotEmpty(globalConfigPath)) {
                configureFilePath = configureFilePath.replace(GLOBAL_CONFIG_PATH_KEY, globalConfigPath);
            }
        }
        logger.info("after valid path  memcache file path is " + configureFilePath);

        InputStream xmlInput = null;

        // Splitting on the prefix and taking index 1 drops the prefix. For example,
        // "file:/etc/ocache.xml" splits into "" and "/etc/ocache.xml".
        if (configureFilePath.startsWith("file:")) {
            String[] fileStr = configureFilePath.split("file:");
            xmlInput = new FileInputStream(fileStr[1]);
        } else if (configureFilePath.startsWith("classpath:")) {
            String[] classpathStr = configureFilePath.split("classpath:");
            xmlInput = CacheConfigUtil.class.getClassLoader().getResourceAsStream(classpathStr[1]);
        } else if (configureFilePath.startsWith("occ:")) {
            String[] occStr = configureFilePath.split("occ:");
            // For occ: paths, OCC resolves the name to a local file, which is then opened like a
            // file: path.
            xmlInput = new FileInputStream(OccPropertiesLoaderUtils.readFile(occStr[1]));
        } else {
            // A path with no known prefix is looked up on the classpath.
            xmlInput = CacheConfigUtil.class.getClassLoader().getResourceAsStream(configureFilePath);
        }

        return xmlInput;
    }


    /**
     * Applies the same cleanup, placeholder and prefix rules as parsePathToStream, but returns a
     * URL. For file: paths, File.toURI does not check that the file exists. A missing classpath
     * resource gives null.
     */
    public static URL parsePathToUrl(String configureFilePath) throws FileNotFoundException, MalformedURLException {

        configureFilePath = validFilePath(configureFilePath);

        if (configureFilePath.contains(GLOBAL_CONFIG_PATH_KEY)) {
            String globalConfigPath = System.getProperty("global.config.path");
            if (StringUtils.isNotEmpty(globalConfigPath)) {
                configureFilePath = configureFilePath.replace(GLOBAL_CONFIG_PATH_KEY, globalConfigPath);
            }
        }
        URL resource = null;
        logger.info("after valid path  memcache file path is " + configureFilePath);

        if (configureFilePath.startsWith("file:")) {
            String[] fileStr = configureFilePath.split("file:");
            resource = new File(fileStr[1]).toURI().toURL();
        } else if (configureFilePath.startsWith("classpath:")) {
            String[] classpathStr = configureFilePath.split("classpath:");
            resource = CacheConfigUtil.class.getClassLoader().getResource(classpathStr[1]);
        } else if (configureFilePath.startsWith("occ:")) {
            String[] occStr = configureFilePath.split("occ:");
            File file = OccPropertiesLoaderUtils.readFile(occStr[1]);
            resource = file.toURI().toURL();
        } else {

            resource =  CacheConfigUtil.class.getClassLoader().getResource(configureFilePath);
        }
        return resource;
    }




    /**
     * Demo entry point: resolves an occ: path and prints the file's bytes to stdout one char at a
     * time.
     */
    public static void main(String[] args) throws Exception {

        String path = "occ:poc/config/ehcache.xml";
        String[] occStr = path.split("occ:");
        File file = OccPropertiesLoaderUtils.readFile(occStr[1]);
        URL url = file.toURI().toURL();


        InputStream inputStream = CacheConfigUtil.parsePathToStream(path);
        int tem;
        while ((tem = inputStream.read()) != -1) {
            System.out.print((char) tem);
        }
        inputStream.close();
    }

    // 禁止解析外部实体
    private static void disableExternalEntities(SAXReader reader) {
        // If setting a feature throws, the remaining features are not set. The warning is logged
        // and parsing goes on with the reader's settings at that point.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.warn("disable external xml entities failed", e);
        }
    }

    /**
     * @description:判断是否为memcache配置文件
     * @param filePath
     * @return
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static boolean isMemcacheConfig(String filePath) {
        // Returns false only when the root's type attribute, trimmed, equals "redis". A missing
        // attribute or any other value counts as memcache. A missing file or bad XML becomes a
        // RuntimeException.
        InputStream xmlInput = null;
        try {
            xmlInput = parsePathToStream(filePath);
            SAXReader reader = new SAXReader();
            disableExternalEntities(reader);
            Document doc = reader.read(xmlInput);
            Element root = doc.getRootElement();

            String type = root.attributeValue("type");
            if (type != null && "redis".equals(type.trim())) {
                return false;
            } else {
                return true;
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException("ocache 启动未找到配置文件", e);
        } catch (DocumentException e) {
            throw new RuntimeException("jdom 解析xml出错", e);
        } finally {
            if (xmlInput != null) {
                try {
                    xmlInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The root element of a config file, read by the same path rules and XML settings as getCacheType.
     */
    public static Element readConfigRoot(String filePath) throws FileNotFoundException, DocumentException {
        // A null stream is turned into FileNotFoundException here, so callers get one error for a
        // missing file. The stream is closed in finally even when parsing throws.
        InputStream xmlInput = parsePathToStream(filePath);
        if (xmlInput == null) {
            throw new FileNotFoundException("ocache config file not found: " + filePath);
        }
        try {
            SAXReader reader = new SAXReader();
            disableExternalEntities(reader);
            return reader.read(xmlInput).getRootElement();
        } finally {
            try {
                xmlInput.close();
            } catch (IOException e) {
                logger.warn("close " + filePath + " failed", e);
            }
        }
    }

    /**
     * The type is resolved in order: the root's type attribute through the two-argument
     * CacheType.get with null; then, if that gives null, the global type from OCC; then, if that
     * is also null, the one-argument CacheType.get on the same attribute. A missing file or bad
     * XML becomes a RuntimeException.
     */
    public static CacheType getCacheType(String filePath) {
        InputStream xmlInput = null;
        try {
            xmlInput = parsePathToStream(filePath);
            SAXReader reader = new SAXReader();
            disableExternalEntities(reader);
            Document doc = reader.read(xmlInput);
            Element root = doc.getRootElement();

            String type = root.attributeValue("type");
            CacheType cacheType = CacheType.get(type, null);
            if (null == cacheType) {
                // Passing null as the pool means only the global key "ocache.type" is consulted.
                cacheType = getCacheTypeFromOcc(null);
            }
            if (null == cacheType) {
                cacheType = CacheType.get(type);
            }
            return cacheType;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("ocache 启动未找到配置文件", e);
        } catch (DocumentException e) {
            throw new RuntimeException("jdom 解析xml出错", e);
        } finally {
            if (xmlInput != null) {
                try {
                    xmlInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 记录加载配置文件历史
     *
     * @param filePath
     */
    public static void recordCacheLoadHistory(String filePath) {
        // Appends two lines to <global.config.path>/ocache/ocache_load_history.properties: a
        // millisecond timestamp, then the tab-indented path. The directory and file are created if
        // absent. Every error is logged and swallowed, so callers never see a failure.
        BufferedWriter bufferedWriter = null;

        try {
            String fileStoreDir = System.getProperty("global.config.path") + File.separator + "ocache";
            String fileStorePath = fileStoreDir + File.separator + OCACHE_LOAD_HISTORY_PROPERTIES;
            logger.info("ocache记录了加载配置文件信息至文件-->" + fileStorePath);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

            File file = new File(fileStoreDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(fileStorePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            // The true flag opens the file in append mode, keeping earlier records.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bufferedWriter.write(simpleDateFormat.format(new Date()) + "\n");
            bufferedWriter.write("\t\tfile path:" + filePath + "\n");

        } catch (IOException e) {
            logger.error("记录Ocache初始化历史记录出错", e);
        } catch (Throwable e) {
            logger.error("记录Ocache初始化历史记录出错", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null or blank path throws FileNotFoundException. Otherwise the path is trimmed and every
     * newline character is removed. For example, "  classpath:\nredis.xml " becomes
     * "classpath:redis.xml".
     */
    public static String validFilePath(String configureFilePath) throws FileNotFoundException {

        if (StringUtils.isBlank(configureFilePath)) {
            throw new FileNotFoundException("filePath can not be blank");
        }
        configureFilePath = configureFilePath.trim();
        configureFilePath = configureFilePath.replaceAll("\\n", "");
        return configureFilePath;
    }





    /**
     * The %s is either the pool plus a dot or empty. Pool "p1" gives "ocache.p1.type", and no pool
     * gives "ocache.type".
     */
    private static final String CACHE_TYPE = "ocache.%stype";
    /**
     * With alias "redis" this gives "ocache.redis.password"; the global key is "ocache.password".
     */
    private static final String CACHE_PASSWORD = "ocache.%s.password";
    /**
     * The first %s is the pool plus a dot or empty, and the second is the cache type's alias. Pool
     * "p1" with alias "redis" gives "ocache.p1.redis.servers"; without a pool it gives
     * "ocache.redis.servers".
     */
    private static final String CACHE_SERVERS = "ocache.%s%s.servers";
    private static final String CACHE_COMPRESS_THRESHOLD = "ocache.compressThreshold";
    private static final String CACHE_CONFIG_PATH = "ocache/cluster.properties";


    /**
     * Looks up the pool-specific type key first, then the global one when the pool value is blank
     * or the pool is blank. If the properties are missing, CacheType.get is called with null.
     */
    public static CacheType getCacheTypeFromOcc(String pool) {
        String cacheType = null;
        Properties properties = OccPropertiesLoaderUtils.getProperties("ocache", CACHE_CONFIG_PATH);
        if (null != properties) {
            if (StringUtils.isNotBlank(pool)) {
                cacheType = properties.getProperty(String.format(CACHE_TYPE, pool + "."));
            }
            if (StringUtils.isBlank(cacheType)) {
                cacheType = properties.getProperty(String.format(CACHE_TYPE, ""));
            }
        }
        return CacheType.get(cacheType, null);
    }

    /**
     * Fallback order is the type's own alias, then "redis", then the global "ocache.password"; a
     * null type returns null without reading OCC.
     */
    public static String getPasswordFromOcc(CacheType cacheType) {
        String password = null;
        if (null != cacheType) {
            Properties properties = OccPropertiesLoaderUtils.getProperties("ocache", CACHE_CONFIG_PATH);
            if (null != properties) {
                password = properties.getProperty(String.format(CACHE_PASSWORD, cacheType.alias()));
                if (StringUtils.isBlank(password)) {
                    password = properties.getProperty(String.format(CACHE_PASSWORD, "redis"));
                }
                if (StringUtils.isBlank(password)) {
                    password = properties.getProperty("ocache.password");
                }
            }
        }
        return password;
    }

    /**
     * Servers are looked up for the pool and type alias first, then for the alias alone. The value
     * is split on commas without trimming, so "h1:6379,h2:6379" gives two entries. A null type,
     * missing properties or a blank value all return null.
     */
    public static String[] getServersFromOcc(String pool, CacheType cacheType) {
        String servers = null;
        if (null != cacheType) {
            Properties properties = OccPropertiesLoaderUtils.getProperties("ocache", CACHE_CONFIG_PATH);

            if (null != properties) {
                if (StringUtils.isNotBlank(pool)) {
                    servers = properties.getProperty(String.format(CACHE_SERVERS, pool + ".", cacheType.alias()));
                }

                if (StringUtils.isBlank(servers)) {
                    servers = properties.getProperty(String.format(CACHE_SERVERS, "", cacheType.alias()));
                }
            }
        }
        return StringUtils.isNotBlank(servers) ? servers.split(",") : null;
    }
    /**
     * Filled on the first call and never cleared, so later changes in OCC are not seen by this
     * process.
     */
    private static  String compressThreshold = null;
    public static String getCompressThresholdFromOcc() {
        if(compressThreshold == null){
            Properties properties = OccPropertiesLoaderUtils.getProperties("ocache", CACHE_CONFIG_PATH);

            String compressThresholdFromOcc = properties == null ? null : properties.getProperty(CACHE_COMPRESS_THRESHOLD);

            if (StringUtils.isNotBlank(compressThresholdFromOcc)) {
                compressThreshold = compressThresholdFromOcc;
            }else{
                // With no OCC value, RCodeHandler.compressThreshold as it is at the first call
                // becomes the cached value.
                compressThreshold=String.valueOf(RCodeHandler.compressThreshold);
            }
        }

        return compressThreshold;
    }
}
