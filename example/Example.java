import com.calvatro.architecture.caddy.conjure.ConjureException;
import com.calvatro.cache.CacheProxy;
import com.calvatro.cache.MemcacheExtend;

/**
 * Loads a memcache file and a redis file through MemcacheExtend, puts and gets a value on the memcache
 * pool, and shows the redis call refused by the licence check.
 */
public class Example {

    public static void main(String[] args) {
        // The memcache file is loaded first; the instance it returns is the one used for both
        // pools below.
        MemcacheExtend extend = MemcacheExtend.getInstance("file:example/memcache.xml");
        // The redis file's pools are registered too; the instance returned here is not kept.
        MemcacheExtend.getInstance("file:example/redis.xml");

        CacheProxy sessions = extend.getCacheProxy("sessions");
        sessions.put("greeting", "hello from memcache", 5);
        System.out.println("memcache get: " + sessions.get("greeting"));

        try {
            // The redis pool's client runs the licence check before the put, so this is expected
            // to throw.
            extend.getCacheProxy("orders").put("order-1", "paid");
        } catch (ConjureException refused) {
            System.out.println("redis put refused: " + refused.getMessage());
        }
    }
}
