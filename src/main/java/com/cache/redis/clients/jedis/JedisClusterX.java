package com.cache.redis.clients.jedis;

import com.calvatro.common.oredis.client.conf.RedisPoolConfig;
import com.calvatro.common.oredis.transaction.JedisClusterTransactionOperatorWrap;
import com.calvatro.common.oredis.transaction.SpecificBucketTransaction;
import com.calvatro.common.oredis.util.JedisUtil;

import java.util.Set;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisSlotBasedConnectionHandler;
import redis.clients.jedis.params.SetParams;
import redis.clients.jedis.util.JedisClusterCRC16;
import redis.clients.jedis.util.SafeEncoder;

/**
 * A Jedis 3 cluster client with the transaction and the conditional set that ClusterRedisProxy uses.
 */
public class JedisClusterX extends JedisCluster {

    public JedisClusterX(Set<HostAndPort> nodes, int timeout, int maxAttempts, String password,
                         GenericObjectPoolConfig<redis.clients.jedis.Jedis> poolConfig) {
        // The one timeout serves as both the connection timeout and the socket timeout.
        super(nodes, timeout, timeout, maxAttempts, password, poolConfig);
    }

    /**
     * Opens a connection of its own to the node that owns the key's slot, watches the key and starts
     * MULTI there; exec or discard of the returned wrap closes the connection.
     */
    public JedisClusterTransactionOperatorWrap multi(String goodKey, RedisPoolConfig poolConfig) {
        String host;
        int port;
        // A pooled connection is borrowed only to learn which host and port own the key's slot,
        // and try-with-resources returns it at once. This keeps WATCH and MULTI off every pooled
        // connection.
        try (redis.clients.jedis.Jedis owner = ((JedisSlotBasedConnectionHandler) connectionHandler).getConnectionFromSlot(JedisClusterCRC16.getSlot(goodKey))) {
            host = owner.getClient().getHost();
            port = owner.getClient().getPort();
        }
        // This Jedis is the class of this package, not redis.clients.jedis.Jedis; the wrap owns it
        // from here on.
        Jedis jedis = new Jedis(host, port);
        try {
            JedisUtil.authJedisIfNeed(jedis, poolConfig.getPassword());
            jedis.watch(goodKey);
            jedis.getClient().multi();
            // Reads MULTI's own reply so that later replies line up with the queued commands.
            jedis.getClient().getOne();
        } catch (RuntimeException e) {
            // No wrap owns the connection yet, so it is closed here before the error goes on.
            jedis.disconnect();
            throw e;
        }
        return new JedisClusterTransactionOperatorWrap(goodKey, poolConfig, new SpecificBucketTransaction(jedis.getClient()), jedis);
    }

    /**
     * SET with a condition (NX or XX) and an expiry (EX seconds or PX milliseconds).
     */
    public String set(byte[] key, byte[] value, byte[] nxxx, byte[] expx, long time) {
        // Any condition but NX is taken as XX, and below any unit but EX is taken as PX.
        SetParams params = "NX".equalsIgnoreCase(SafeEncoder.encode(nxxx)) ? SetParams.setParams().nx() : SetParams.setParams().xx();
        if ("EX".equalsIgnoreCase(SafeEncoder.encode(expx))) {
            params.ex(time);
        } else {
            params.px(time);
        }
        return set(key, value, params);
    }
}
