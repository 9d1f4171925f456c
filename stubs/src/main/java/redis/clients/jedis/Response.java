// Stand-in for the maker's Jedis fork: Jedis 2.9.0's Response plus the builder accessors that
// SpecificBucketTransaction calls. Relocated to com.cache.redis.clients with the rest of Jedis.
package redis.clients.jedis;

import redis.clients.jedis.exceptions.JedisDataException;

public class Response<T> {
    private Builder<T> builder;
    private Object data;
    private boolean set;
    private boolean built;
    private T response;
    private JedisDataException exception;
    private Response<?> dependency;

    public Response(Builder<T> builder) {
        this.builder = builder;
    }

    public void set(Object data) {
        this.data = data;
        this.set = true;
    }

    public T get() {
        // Unlike Jedis 2.9.0, which builds only a dependency that is already set and never
        // rethrows its error, this stub calls get(), which throws when the dependency is unset or
        // failed.
        if (dependency != null && !dependency.built) {
            dependency.get();
        }
        if (!set) {
            throw new JedisDataException("Please close pipeline or multi block before calling this method.");
        }
        if (!built) {
            built = true;
            if (data instanceof JedisDataException) {
                exception = (JedisDataException) data;
            } else if (data != null) {
                response = builder.build(data);
            }
            data = null;
        }
        if (exception != null) {
            throw exception;
        }
        return response;
    }

    public void setDependency(Response<?> dependency) {
        this.dependency = dependency;
    }

    @SuppressWarnings("rawtypes")
    public Builder getBuilder() {
        return builder;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public String toString() {
        return "Response " + builder;
    }
}
