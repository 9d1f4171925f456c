/*
 * Builds a "host:port" label for a Jedis connection, with fixed labels when the connection is null
 * or reading its client throws, and calls auth only when a password is given.
 */
package com.calvatro.common.oredis.util;

import com.cache.redis.clients.jedis.Jedis;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisCluster;

public class JedisUtil {

    static Logger logger = LoggerFactory.getLogger(JedisUtil.class);
    @SuppressWarnings("resource")
    public static String getHostInfoFromJedis(Jedis jedis) {
        String host = "";
        try {
            if (jedis == null) {
                logger.error("jedis equal null ,hash algo error");
                host = "unKnownHost";
            }else{
                host = jedis.getClient().getHost() + ":" + jedis.getClient().getPort();
            }
        } catch (Throwable e) {
            host = "errorHost";
        }
        return host;
    }

    public static String getHostInfoFromJedis(JedisCluster jedis) {
        return "";
    }

    /**
     * A null or empty password skips auth, so an unset config value can be passed straight
     * through.
     */
    public static void authJedisIfNeed(Jedis jedis,String password) {
        if (StringUtils.isNotEmpty(password)) {
            jedis.auth(password);
        }
    }

}
