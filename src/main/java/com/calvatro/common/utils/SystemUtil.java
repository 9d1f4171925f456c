/*
 * Builds Redis cache keys and gives small host helpers. getFinalKey chains getRealKey, which joins
 * a namespace read once from configuration, the thread's company id from SystemContext and the raw
 * key, with getGoodKey, which adds a pool prefix and a version suffix and shortens long or
 * space-containing keys with an MD5 hash. getRollbackKey strips those parts in reverse order:
 * prefix, namespace, company id, version. The static namespace and localHostIp fields are filled
 * on first use and reused after that. It also turns expiry dates into Redis TTL seconds and looks
 * up the local LAN address and JVM name.
 */
package com.calvatro.common.utils;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.ocache.util.CurrentVersionUtil;
import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.soa.common.config.ProperitesContainer;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemUtil {


    private static Logger log = LoggerFactory.getLogger(SystemUtil.class);

    /**
     * Guards the lazy load of namespace in getZKNamespace, so the configuration read normally
     * happens once even when several threads ask at the same time.
     */
    static Lock lock = new ReentrantLock();
    /**
     * Stays null until getZKNamespace first runs, and is not changed by any later call.
     */
    static String namespace = null;

    /**
     * Filled by the first successful getLocalhostIp call; it stays null after a failed lookup, so
     * the next call tries again.
     */
    private static String localHostIp = null;



    /**
     * Any namespace that starts with this text, such as "saas_prod", must have a company id in
     * SystemContext before getRealKey will build a key.
     */
    static final String NAMESPACE_SAAS = "saas";

    /**
     * 30 days × 86400 seconds; convertDateToSecondInRedis never returns more than this.
     */
    public static final int REDIS_MAX_STORE_SECOND = 2592000; // 30天秒数限制

    /**
     * Gives companyId + "_" + key with no namespace, pool prefix or version; a null companyId
     * turns into the text "null" in the result.
     */
    public static String getRealKeyWithCompanyId(String companyId,String key) {
        if (key == null || key.length() == 0) {
            throw new RuntimeException("cache operation key can not be null");
        }

        StringBuilder realKey = new StringBuilder();
        OccPropertiesLoaderUtils.getEnv();
        realKey.append(companyId).append("_").append(key);
        return realKey.toString();
    }

    /**
     * Same as getRealKey(key, true), so the context company id is always included when one is set.
     */
    public static String getRealKey(String key){
        return getRealKey(key,true);
    }

    /**
     * Gives "namespace_companyId_key", or "namespace_key" when there is no company id or
     * isNeedCompanyId is false; for example namespace "ns", company 42 and key "user" give
     * "ns_42_user". getZKNamespace runs before the empty-key check, so the namespace gets loaded
     * even for a key that is rejected.
     */
    public static String getRealKey(String key,boolean isNeedCompanyId) {
        String namespace = getZKNamespace();
        StringBuilder realKey = new StringBuilder(namespace);
        OccPropertiesLoaderUtils.getEnv();
        if (key == null || key.length() == 0) {
            throw new RuntimeException("key can not be null");
        }
        Long companyID = SystemContext.getCompanyId();
        // A saas namespace with no company id throws even when isNeedCompanyId is false, so
        // callers cannot skip the company id there.
        if (companyID == null && namespace.startsWith(NAMESPACE_SAAS)) {
            log.error("Saas runtime env must transfer company id for ocache!");
            log.error("But found company id is null for key:" + key + " in namespace:" + namespace + ",please check!");
            throw new RuntimeException("Namespace " + namespace + " operator ocache must need company id!!!");
        } else {
            if (companyID != null && isNeedCompanyId) {
                realKey.append("_").append(String.valueOf(companyID)).append("_").append(key);
            } else {
                realKey.append("_").append(key);
            }
        }
        return realKey.toString();
    }

    /**
     * @param versionNo    版本号
     */
    public static List<String> getRollbackKeyArray(List<String> fullKeys, boolean addCompanyId, String versionNo, RedisPoolConfig poolConfig) {
        // Changes the list passed in and returns that same list, so it must be a list that
        // supports set; each element goes through getRollbackKey with the same flags and version.
        for (int i = 0; i < fullKeys.size(); i++) {
            String fullKey = fullKeys.get(i);
            fullKeys.set(i, getRollbackKey(fullKey, addCompanyId, versionNo, poolConfig));
        }
        return fullKeys;
    }

    /**
     * //第一步：去掉连接池前缀
     * //第二步：去掉命名空间
     * //第三步：去掉companyId
     * //第四步：去掉version
     *
     * @param fullKey
     * @param addCompanyId
     * @return
     */
    public static String getRollbackKey(String fullKey, boolean addCompanyId, String versionNo, RedisPoolConfig poolConfig) {
        // Cuts by length only and never checks the text it removes. For example, a cluster pool
        // "p", namespace "ns", company 42 and version "3" turn "{p}_ns_42_user_3" into
        // "ns_42_user_3", then "42_user_3", then "user_3", then "user". A key shorter than these
        // parts makes substring throw.
        fullKey = removePrefix(fullKey, poolConfig);
        // Strips "namespace_" from the front, so the key must come from getRealKey.
        fullKey = fullKey.substring(getZKNamespace().length() + 1);
        // The company id is read from the current SystemContext, so this must run in the same
        // company context that built the key.
        String companyId = addCompanyId && null != SystemContext.getCompanyId() ? SystemContext.getCompanyId().toString() : "";
        if (StringUtils.isNotBlank(companyId))
            fullKey = fullKey.substring(companyId.length() + 1);
        // Removes "_" + versionNo from the end, the suffix that getGoodKey appends.
        if (StringUtils.isNotBlank(versionNo))
            fullKey = fullKey.substring(0, fullKey.length() - versionNo.length() - 1);
        return fullKey;
    }

    /**
     * Unlike getRealKey, returns null when no company id is set, and it does not check for an
     * empty key.
     */
    @Deprecated
    public static String getCompanyIDAndsetKey(String key) {
        String namespace = getZKNamespace();
        Long companyID = SystemContext.getCompanyId();
        if (companyID == null) {
            return null;
        } else {
            return namespace + "_" + String.valueOf(companyID) + "_" + key;
        }
    }

    /**
     * Only puts companyId + "_" in front of each key; there is no namespace and no empty-key
     * check.
     */
    public static String[] getRealKeyArrayWithCompanyId(String companyId, String[] keys) {
        String[] outkey = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            outkey[i] = companyId + "_" + keys[i];
        }
        return outkey;
    }

    /**
     * The whole result is null when no company id is set, not an array of nulls.
     */
    @Deprecated
    public static String[] getCompanyIDAndsetKeyArray(String[] keys) {
        String[] outkey = new String[keys.length];
        String namespace = getZKNamespace();
        Long companyID = SystemContext.getCompanyId();
        if (companyID == null) {
            return null;
        } else {
            for (int i = 0; i < keys.length; i++) {
                outkey[i] = namespace + "_" + String.valueOf(companyID) + "_" + keys[i];
            }
            return outkey;
        }
    }

    /**
     * Each key goes through getRealKey with the company id, so one empty key throws and no array
     * is returned.
     */
    public static String[] getRealKeyArray(String[] keys) {
        String[] outkey = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            outkey[i] = getRealKey(keys[i]);
        }
        return outkey;
    }

    /**
     * Double-checked loading: the outer check skips the lock once the value is set, and the inner
     * check stops a second thread that was waiting on the lock from loading it again. A missing or
     * blank "namespace" property gives "default".
     */
    public static String getZKNamespace() {
        if (namespace == null) {
            lock.lock();
            try {
                if (namespace == null) {
                    String configNamespace = ProperitesContainer.provider().getProperty("namespace");
                    if (!isBlankString(configNamespace)) {
                        namespace = configNamespace;
                    } else {
                        namespace = "default";
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return namespace;
    }


    /**
     * Reads a past date in two ways. If its epoch seconds are above the 30-day limit, the cap is
     * returned. If they are below it, the date's millisecond count is treated as a length of time,
     * so new Date(5000) gives 5. A future date gives the whole seconds until it, capped at the
     * limit; ten minutes ahead gives 600.
     */
    public static Long convertDateToSecondInRedis(java.util.Date expireDate) {
        int expireSeconds;
        long timeInput = expireDate.getTime();
        if (timeInput < System.currentTimeMillis() && timeInput / 1000L > REDIS_MAX_STORE_SECOND) {// 传入过期时间设置过大
            expireSeconds = REDIS_MAX_STORE_SECOND;
        } else if (timeInput < System.currentTimeMillis() && timeInput / 1000L < REDIS_MAX_STORE_SECOND) {// 传入过期时间设置过大，已经是具体秒数
            expireSeconds = (int) (timeInput / 1000L);
        } else {
            long differSecond = (timeInput - System.currentTimeMillis()) / 1000L;
            if (differSecond > 0 && differSecond <= REDIS_MAX_STORE_SECOND) {
                expireSeconds = (int) differSecond;
            } else if (differSecond > REDIS_MAX_STORE_SECOND) {// 差值数过大，则默认是最大值
                expireSeconds = REDIS_MAX_STORE_SECOND;
            } else {// 差一秒也存不贮此key，key一旦存储，redis会扣去1秒,最少存储一秒，如果当前时间和开始时间相等，则为0秒，存入，下次取出不行
                expireSeconds = 0;
            }
        }
        // The int is boxed into a Long, so callers always get a value that is not null.
        return new Long(expireSeconds);
    }

    /**
     * A string made only of whitespace also counts as blank.
     */
    public static boolean isBlankString(String value) {
        return value == null || "".equals(value.trim());
    }

    /**
     * There is no lock here; on a failed lookup the stack trace is printed and null is returned.
     */
    public static String getLocalhostIp() {
        if (localHostIp != null) {
            return localHostIp;
        }

        try {
            localHostIp = getLocalHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localHostIp;
    }

    /**
     * RuntimeMXBean.getName on HotSpot JVMs usually reads "pid@hostname"; this returns "" if the
     * call throws.
     */
    public static String getJvmPid() {
        String jvmPid = "";
        try {
            jvmPid = ManagementFactory.getRuntimeMXBean().getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jvmPid;
    }

    /**
     * Get Local Host Address
     *
     * @return LocalHostAddress
     * @throws UnknownHostException
     */
    private static String getLocalHostAddress() throws UnknownHostException {
        // Gives the text form of the address chosen by getLocalHostLANAddress, for example a
        // dotted IPv4 string.
        String hostAddress = getLocalHostLANAddress().getHostAddress();
        return hostAddress;
    }

    /**
     * Get LAN Host Address
     *
     * @return getLocalHostLANAddress
     * @throws UnknownHostException
     */
    private static InetAddress getLocalHostLANAddress() throws UnknownHostException {
        // Order of preference: the first site-local, non-loopback address found in interface
        // enumeration order; if none, the first other non-loopback address; if none,
        // InetAddress.getLocalHost().
        try {
            InetAddress candidateAddress = null;
            // Iterate all NICs (network interface cards)...
            for (Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
                 ifaces.hasMoreElements(); ) {
                NetworkInterface iface = ifaces.nextElement();
                // Iterate all IP addresses assigned to each card...
                for (Enumeration<InetAddress> inetAddrs = iface.getInetAddresses();
                     inetAddrs.hasMoreElements(); ) {
                    InetAddress inetAddr = inetAddrs.nextElement();
                    if (!inetAddr.isLoopbackAddress()) {

                        if (inetAddr.isSiteLocalAddress()) {
                            // Found non-loopback site-local address. Return it immediately...
                            return inetAddr;
                        } else if (candidateAddress == null) {
                            // Found non-loopback address, but not necessarily site-local.
                            // Store it as a candidate to be returned if site-local address is not subsequently found...
                            candidateAddress = inetAddr;
                            // Note that we don't repeatedly assign non-loopback non-site-local addresses as candidates,
                            // only the first. For subsequent iterations, candidate will be non-null.
                        }
                    }
                }
            }
            if (candidateAddress != null) {
                // We did not find a site-local address, but we found some other non-loopback address.
                // Server might have a non-site-local address assigned to its NIC (or it might be running
                // IPv6 which deprecates the "site-local" concept).
                // Return this non-loopback candidate address...
                return candidateAddress;
            }
            // At this point, we did not find a non-loopback address.
            // Fall back to returning whatever InetAddress.getLocalHost() returns...
            InetAddress jdkSuppliedAddress = InetAddress.getLocalHost();
            if (jdkSuppliedAddress == null) {
                throw new UnknownHostException("The JDK InetAddress.getLocalHost() method unexpectedly returned null.");
            }
            return jdkSuppliedAddress;
        } catch (Exception e) {
            // Every failure, including the null check above, comes out as one UnknownHostException
            // with the original exception set as its cause.
            UnknownHostException unknownHostException = new UnknownHostException("Failed to determine LAN address: " + e);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

    /**
     * Chooses the version this way: a config with versioning off gives "0"; versioning on with a
     * pool version gives that version; a null config, or versioning on with no pool version, uses
     * CurrentVersionUtil. For example, single pool "p", key "ns_42_user" and version "3" give
     * "p_ns_42_user_3".
     */
    public static String getGoodKey(String oldkey, RedisPoolConfig poolConfig) {
        oldkey = appendPrefix(oldkey,poolConfig);//加上连接池前缀
        int bylength = 0;
        // The buffer starts from the prefixed key, so the version goes after the pool prefix.
        StringBuffer sb = new StringBuffer(oldkey);
        String encodekey = "";
        String currentVersion = null;

        try {
            if (poolConfig != null && !poolConfig.isVersionEnable()) {
                currentVersion = "0";
            } else if (poolConfig != null && poolConfig.getPoolVersion() != null && poolConfig.isVersionEnable()) {
                currentVersion = poolConfig.getPoolVersion();
            } else {
                currentVersion = CurrentVersionUtil.getCurrentVersion();
            }
            // StringUtils.isEmpty counts both null and "" as empty, so no "_" suffix is added in
            // those cases.
            if (!StringUtils.isEmpty(currentVersion)) {
                oldkey = sb.append("_").append(currentVersion).toString();
            }
            // The URL-encoded form is used only to measure length and to build the readable head;
            // the key returned stays unencoded unless it is shortened.
            encodekey = URLEncoder.encode(oldkey, "UTF-8");
        } catch (Exception e1) {
            // If the version lookup fails, oldkey may still lack the version; it is encoded as it
            // stands so the length check below can still run.
            try {
                encodekey = URLEncoder.encode(oldkey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodekey = oldkey;
                log.error("old key can't covent to utf-8 || " + e.getMessage());
            }
        }
        try {
            bylength = encodekey.length();
            //超过240的key，或存在空格的key统一按超长处理，采用MD5方式
            if (bylength > 240 || oldkey.indexOf(" ") > -1) {
                log.debug("this key is too long or have space :" + oldkey + "||  MD5 to 32 bit length!!");
                String headkey = null;
                if (encodekey.length() >= 48) {
                    headkey = encodekey.substring(0, 48);
                } else {
                    headkey = encodekey;
                }
                oldkey = headkey + "_" + MD5Support.MD5(oldkey) + "_" + currentVersion;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return oldkey;
    }

    /**
     * Same steps as getGoodKey, but the caller supplies the version; only the exact empty string
     * leaves out the "_" suffix.
     */
    public static String getGoodKeyWithCurrentVersion(String oldkey, String currentVersion,  RedisPoolConfig poolConfig) {
        oldkey = appendPrefix(oldkey,poolConfig);//加上连接池前缀
        int bylength = 0;
        StringBuffer sb = new StringBuffer(oldkey);
        String encodekey = "";

        try {
            if (!"".equals(currentVersion)) {
                oldkey = sb.append("_").append(currentVersion).toString();
            }
            encodekey = URLEncoder.encode(oldkey, "UTF-8");
        } catch (Exception e1) {
            try {
                encodekey = URLEncoder.encode(oldkey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodekey = oldkey;
                log.error("old key can't covent to utf-8 || " + e.getMessage());
            }
        }
        try {
            bylength = encodekey.length();
            //超过240的key，或存在空格的key统一按超长处理，采用MD5方式
            if (bylength > 240 || oldkey.indexOf(" ") > -1) {
                log.debug("this key is too long or have space :" + oldkey + "||  MD5 to 32 bit length!!");
                String headkey = null;
                if (encodekey.length() >= 48) {
                    headkey = encodekey.substring(0, 48);
                } else {
                    headkey = encodekey;
                }
                oldkey = headkey + "_" + MD5Support.MD5(oldkey) + "_" + currentVersion;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return oldkey;
    }

    /**
     * A cluster pool gives "{pool}_key", so Redis Cluster hashes only the pool name inside the
     * braces and every key of one pool lands in the same slot. A single pool gives "pool_key".
     * Other types and a null config leave the key unchanged.
     */
    public static String appendPrefix(String oldkey, RedisPoolConfig poolConfig){
        if(null != poolConfig){
            if (CacheType.REDIS_CLUSTER.equals(poolConfig.getType())) {
                oldkey = getClusterHashTagKey(poolConfig.getPoolName()) + "_" + oldkey;
            } else if (CacheType.REDIS_SINGLE.equals(poolConfig.getType())) {
                oldkey = poolConfig.getPoolName() + "_" + oldkey;
            }
        }
        return oldkey;
    }

    /**
     * Cuts length + 1 characters from the front whenever the prefix text appears anywhere in the
     * key, so it relies on keys that were built by appendPrefix.
     */
    public static String removePrefix(String fullKey, RedisPoolConfig poolConfig) {
        if(null != poolConfig){
            String poolName = poolConfig.getPoolName();
            CacheType cacheType = poolConfig.getType();
            if (CacheType.REDIS_CLUSTER.equals(cacheType) && fullKey.indexOf(getClusterHashTagKey(poolName)) > -1) {
                fullKey = fullKey.substring(getClusterHashTagKey(poolName).length() + 1);
            } else if (CacheType.REDIS_SINGLE.equals(cacheType) && fullKey.indexOf(poolName) > -1) {
                fullKey = fullKey.substring(poolName.length() + 1);
            }
        }
        return fullKey;
    }

    /**
     * Wraps the name in braces, the hash-tag form that Redis Cluster uses to pick a key's slot.
     */
    public static String getClusterHashTagKey(String key) {
        return "{" + key + "}";
    }

    /**
     * Full pipeline: "user" with namespace "ns", company 42, single pool "p" and version "3" gives
     * "p_ns_42_user_3"; getRollbackKey reverses this when the key was not shortened.
     */
    public static String getFinalKey(String key, boolean addCompanyId, RedisPoolConfig poolConfig) {
        return getGoodKey(SystemUtil.getRealKey(key, addCompanyId), poolConfig);
    }

}
