// Stand-in for the maker's Jedis fork: the sharded pool type the library borrows connections from.
// Relocated to com.cache.redis.clients with the rest of Jedis.
package redis.clients.jedis;

import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class OCacheShardedJedisPool extends ShardedJedisPool {

    public OCacheShardedJedisPool(GenericObjectPoolConfig poolConfig, List<JedisShardInfo> shards) {
        super(poolConfig, shards);
    }
}
