/*
 * Routes every cache call to exactly one backend: a memcache proxy, a redis proxy, or a mask proxy
 * that is shared by all instances. Each constructor fills at most one of the two private backend
 * fields, and nothing reassigns them, so an instance keeps the same backend for its whole life.
 * Operations that both caches offer go through getProxy, which picks memcache, then redis, then
 * mask. The cas methods are allowed only on memcache, and the counter, key, list, hash, set and
 * sorted-set methods only on redis; the wrong backend throws a RuntimeException. An instance with
 * neither backend sends even those calls to mask.
 */
package com.calvatro.cache;

import com.cache.redis.clients.jedis.BinaryClient;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.common.ocache.memcache.impl.MaskMemcacheProxy;
import com.calvatro.common.oredis.transaction.TransactionOperatorWrap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存封装对象<p>
 * 兼容memcache和redis两个版本
 * 默认使用Mask，配合memcache和redis的启用规则动态提供服务
 *
 */
@Deprecated
public class CacheProxyWrap implements CacheProxy {
    /**
     * Created once when the class loads and shared by every instance. Any wrapper built with
     * neither backend sends all of its calls here, so whatever state this object holds is seen by
     * all such wrappers.
     */
    private static MaskMemcacheProxy mask = new MaskMemcacheProxy();

    /**
     * Set only by the memcache constructor. When it is non-null, getProxy returns it, and it is
     * the only backend the cas methods forward to.
     */
    private MemcacheCacheProxy memcache;
    /**
     * Set only by the redis constructor. The field is private and no constructor sets both fields,
     * so an instance never holds both backends; the memcache-first order in getProxy matters only
     * if that ever changes.
     */
    private RedisCacheProxy redis;

    /**
     * Leaves both backend fields null, so every call, including the memcache-only and redis-only
     * ones, reaches the shared mask proxy.
     */
    public CacheProxyWrap() {
    }

    /**
     * Passing null here behaves like the no-argument constructor, because every check below tests
     * the field for null and never asks which constructor was used.
     */
    public CacheProxyWrap(MemcacheCacheProxy memcache) {
        this.memcache = memcache;
    }

    /**
     * A null argument falls through to mask, as with the memcache constructor. When redis is set,
     * the cas methods throw rather than falling back.
     */
    public CacheProxyWrap(RedisCacheProxy redis) {
        this.redis = redis;
    }

    /**
     * Chooses the backend for the shared operations by checking memcache, then redis, then mask.
     * It runs on every call, but the fields never change after construction, so it returns the
     * same object each time. Example: a wrapper built from a redis proxy r gets r here for put,
     * get and remove.
     */
    private BaseProxy getProxy() {
        if (null != memcache) return memcache;
        if (null != redis) return redis;
        return mask;
    }

    /**
     * 获取缓存类型
     */
    @Override
    public CacheType getCacheType() {
        // Reports the type of whichever backend getProxy selects. A wrapper with no backend
        // reports whatever the mask proxy returns.
        return getProxy().getCacheType();
    }

    /**
     * 获取配置文件中的全部的缓存服务地址
     */
    @Override
    public String[] getCacheServerAddress() {
        // Only the selected backend is asked, so the addresses of other cache setups are never
        // merged into this result.
        return getProxy().getCacheServerAddress();
    }

    /**
     * The put overloads below pass their arguments unchanged to the backend from getProxy. The
     * return value, expiry handling and failure behaviour all come from that backend; the wrapper
     * adds no checks, retries or fallback to another backend.
     */
    @Override
    public boolean put(String key, Object value) {
        return getProxy().put(key, value);
    }

    /**
     * needPrefix is passed through as given; the selected backend decides whether a key prefix is
     * applied.
     */
    @Override
    public boolean put(boolean needPrefix, String key, Object value) {
        return getProxy().put(needPrefix, key, value);
    }

    /**
     * needCompanyId is forwarded as given; the wrapper does not build the final key itself.
     */
    @Override
    public boolean put(String key, Object value, int expirMins, boolean needCompanyId) {
        return getProxy().put(key, value, expirMins, needCompanyId);
    }

    /**
     * The wrapper converts no units between the expirMins, expireTime and expireSeconds overloads;
     * each value reaches the matching backend method as supplied.
     */
    @Override
    public boolean put(String key, Object value, int expirMins) {
        return getProxy().put(key, value, expirMins);
    }

    /**
     * The Date is handed over as is, so the backend decides how a time in the past is treated.
     */
    @Override
    public boolean put(String key, Object value, Date expireTime) {
        return getProxy().put(key, value, expireTime);
    }

    /**
     * This three-argument putWithSecond uses getProxy and works on every backend. The overload
     * with isAddRandomValue near the end is redis-only, so switching a call site to it makes
     * memcache-backed wrappers throw.
     */
    @Override
    public boolean putWithSecond(String key, Object value, long expireSeconds) {
        return getProxy().putWithSecond(key, value, expireSeconds);
    }

    /**
     * Same routing as the overload above, with needPrefix forwarded untouched.
     */
    @Override
    public boolean putWithSecond(boolean needPrefix, String key, Object value, long expireSeconds) {
        return getProxy().putWithSecond(needPrefix, key, value, expireSeconds);
    }

    /**
     * key and version are forwarded together. The version value is interpreted only by the
     * backend.
     */
    @Override
    public boolean remove(String key, String version) {
        return getProxy().remove(key, version);
    }

    /**
     * A miss returns whatever the backend returns for it; the wrapper does not translate or wrap
     * the result.
     */
    @Override
    public Object get(String key) {
        return getProxy().get(key);
    }

    /**
     * Forwards needPrefix unchanged, so a value stored with one prefix setting should be read with
     * the same setting.
     */
    @Override
    public Object get(boolean needPrefix, String key) {
        return getProxy().get(needPrefix, key);
    }

    /**
     * Mirrors the needCompanyId put overload; the flag only matters if it matches the flag used
     * when storing.
     */
    @Override
    public Object get(String key, boolean needCompanyId) {
        return getProxy().get(key, needCompanyId);
    }

    /**
     * Versioned read routed like the plain get; the version string goes to the backend untouched.
     */
    @Override
    public Object get(String key, String version) {
        return getProxy().get(key, version);
    }

    /**
     * String form of the versioned read; any conversion of the stored value to a String happens in
     * the backend.
     */
    @Override
    public String getString(String key, String version) {
        return getProxy().getString(key, version);
    }

    /**
     * The whole key array goes to the backend in one call and is not split per key, so one backend
     * answers for every key.
     */
    @Override
    public Map<String, Object> getMulti(String[] keys) {
        return getProxy().getMulti(keys);
    }

    /**
     * The remove overloads follow the same single-backend routing; removing from one cache type
     * never touches another.
     */
    @Override
    public boolean remove(String key) {
        return getProxy().remove(key);
    }

    /**
     * needPrefix should match the value used when the key was written, or a different key is
     * targeted.
     */
    @Override
    public boolean remove(boolean needPrefix, String key) {
        return getProxy().remove(needPrefix, key);
    }

    /**
     * Counterpart of get(key, needCompanyId) for deletion.
     */
    @Override
    public boolean remove(String key, boolean needCompanyId) {
        return getProxy().remove(key, needCompanyId);
    }

    /**
     * Returns void, so a backend failure shows up here only if the backend throws.
     */
    @Override
    public void putString(String key, String value) {
        getProxy().putString(key, value);
    }

    /**
     * Minutes-based variant of putString, forwarded without conversion.
     */
    @Override
    public void putString(String key, String value, int expirMins) {
        getProxy().putString(key, value, expirMins);
    }

    /**
     * Read side of putString, routed through getProxy like get.
     */
    @Override
    public String getString(String key) {
        return getProxy().getString(key);
    }

    /**
     * The add methods take the shared path and work on every backend.
     */
    @Override
    public boolean add(String key, Object value) {
        return getProxy().add(key, value);
    }

    /**
     * Same as add, with an expiry value passed through unchanged.
     */
    @Override
    public boolean add(String key, Object value, int expirMins) {
        return getProxy().add(key, value, expirMins);
    }

    /**
     * This three-argument addBySecond works on every backend. The overload with isAddRandomValue
     * near the end throws under memcache.
     */
    @Override
    public boolean addBySecond(String key, Object value, int expireSecond) {
        return getProxy().addBySecond(key, value, expireSecond);
    }

    /**
     * companyId travels as its own argument; the wrapper never joins it to the key, so the backend
     * controls the final key layout.
     */
    @Override
    public boolean putByCompanyId(String companyId, String key, Object value) {
        return getProxy().putByCompanyId(companyId, key, value);
    }

    /**
     * Adds an expiry to the company-scoped put; the value is forwarded as given.
     */
    @Override
    public boolean putByCompanyId(String companyId, String key, Object value, int expirMins) {
        return getProxy().putByCompanyId(companyId, key, value, expirMins);
    }

    /**
     * Should use the same companyId and key as the matching putByCompanyId for the lookup to reach
     * that entry.
     */
    @Override
    public Object getByCompanyId(String companyId, String key) {
        return getProxy().getByCompanyId(companyId, key);
    }

    /**
     * String variant of the company-scoped put, returning the backend's boolean.
     */
    @Override
    public boolean putStringByCompanyId(String companyId, String key, String value) {
        return getProxy().putStringByCompanyId(companyId, key, value);
    }

    /**
     * Reads what putStringByCompanyId wrote, through the same backend.
     */
    @Override
    public String getStringByCompanyId(String companyId, String key) {
        return getProxy().getStringByCompanyId(companyId, key);
    }

    /**
     * Company-scoped add; the backend decides what happens when the key already exists.
     */
    @Override
    public boolean addByCompanyId(String companyId, String key, Object value) {
        return getProxy().addByCompanyId(companyId, key, value);
    }

    /**
     * Company-scoped replace, forwarded unchanged.
     */
    @Override
    public boolean replaceByCompanyId(String companyId, String key, Object value) {
        return getProxy().replaceByCompanyId(companyId, key, value);
    }

    /**
     * Company-scoped remove, routed through getProxy like the others.
     */
    @Override
    public boolean removeByCompanyId(String companyId, String key) {
        return getProxy().removeByCompanyId(companyId, key);
    }

    // ---------------------------------------- mem独有的方法 -------------------------------------------------

    @Override
    public Object casGet(String key) {
        // The cas methods do not use getProxy. They go to memcache if set; otherwise a
        // redis-backed wrapper throws, and a wrapper with no backend falls back to mask. Example:
        // a wrapper built from a redis proxy throws on casGet("k") and never reaches mask.
        if (null == memcache) {
            if (null != redis) {
                // RuntimeException is unchecked, so callers that use the CacheProxy interface get
                // no compile-time warning that this path can throw.
                throw new RuntimeException("redis don't support this behavior, you can use memcache instead");
            } else {
                // With neither backend set, the call is handed to mask instead of throwing, so a
                // wrapper with no backend accepts every operation.
                return mask.casGet(key);
            }
        }
        // Reached only when memcache is non-null.
        return memcache.casGet(key);
    }

    @Override
    public boolean casPut(String key, Object value) {
        // Same guard as casGet; the value reaches memcache only when memcache is set.
        if (null == memcache) {
            if (null != redis) {
                throw new RuntimeException("redis don't support this behavior, you can use memcache instead");
            } else {
                return mask.casPut(key, value);
            }
        }
        return memcache.casPut(key, value);
    }

    @Override
    public boolean casPut(String key, Object value, int expirMins) {
        // Expiring variant of casPut, with the same three-way branch and expirMins forwarded as
        // given.
        if (null == memcache) {
            if (null != redis) {
                throw new RuntimeException("redis don't support this behavior, you can use memcache instead");
            } else {
                return mask.casPut(key, value, expirMins);
            }
        }
        return memcache.casPut(key, value, expirMins);
    }

    @Override
    public CacheValue casGetWithVersion(String key) {
        // Returns a CacheValue that casPutWithVersion takes back. Both methods take the same
        // branch on a given instance, so a value read here is written back to the same backend.
        if (null == memcache) {
            if (null != redis) {
                throw new RuntimeException("redis don't support this behavior, you can use memcache instead");
            } else {
                return mask.casGetWithVersion(key);
            }
        }
        return memcache.casGetWithVersion(key);
    }

    @Override
    public boolean casPutWithVersion(String key, CacheValue value) {
        // Write half of the versioned pair. It throws for redis-backed wrappers exactly as
        // casGetWithVersion does, so the pair never splits across backends.
        if (null == memcache) {
            if (null != redis) {
                throw new RuntimeException("redis don't support this behavior, you can use memcache instead");
            } else {
                return mask.casPutWithVersion(key, value);
            }
        }
        return memcache.casPutWithVersion(key, value);
    }

    @Override
    public boolean casPutWithVersion(String key, CacheValue value, int expirMins) {
        // Expiring form of the versioned write, with the same routing.
        if (null == memcache) {
            if (null != redis) {
                throw new RuntimeException("redis don't support this behavior, you can use memcache instead");
            } else {
                return mask.casPutWithVersion(key, value, expirMins);
            }
        }
        return memcache.casPutWithVersion(key, value, expirMins);
    }


    @Override
    public Long getCounter(String key) {
        // From here to the end, every method uses the mirror of the cas guard: redis if set;
        // otherwise a memcache-backed wrapper throws, and a wrapper with no backend goes to mask.
        // Example: getCounter on a wrapper built from a memcache proxy throws a RuntimeException
        // that suggests redis.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.getCounter(key);
            }
        }
        return redis.getCounter(key);
    }

    @Override
    public boolean storeCounter(String key, long count) {
        // storeCounter passes count as a primitive long to the chosen backend.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.storeCounter(key, count);
            }
        }
        return redis.storeCounter(key, count);
    }

    @Override
    public Long incr(String key) {
        // Counter increment is redis-only, unlike put and get, so memcache-backed wrappers cannot
        // use counters through this class.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.incr(key);
            }
        }
        return redis.incr(key);
    }

    @Override
    public Long incr(String key, long count) {
        // count is forwarded as given, with no sign check or clamping.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.incr(key, count);
            }
        }
        return redis.incr(key, count);
    }

    @Override
    public Long decr(String key) {
        // Decrement follows the same guard as incr.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.decr(key);
            }
        }
        return redis.decr(key);
    }

    @Override
    public Long decr(String key, long count) {
        // count is passed unchanged and is not negated by the wrapper; the backend decides what
        // decrementing by count means.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.decr(key, count);
            }
        }
        return redis.decr(key, count);
    }

    @Override
    public Long ttl(String key) {
        // Time-to-live queries exist only on the redis branch.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.ttl(key);
            }
        }
        return redis.ttl(key);
    }

    @Override
    public Long ttlByCompanyId(String companyId, String key) {
        // Company-scoped ttl, forwarding companyId separately like the other ByCompanyId methods.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.ttlByCompanyId(companyId, key);
            }
        }
        return redis.ttlByCompanyId(companyId, key);
    }

    @Override
    public boolean exists(String key) {
        // exists is redis-only even though get works everywhere, so a memcache-backed wrapper
        // throws here instead of returning false.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.exists(key);
            }
        }
        return redis.exists(key);
    }

    @Override
    public Long expire(String key, int seconds) {
        // This two-argument expire is also redis-only; seconds is an int passed through unchanged.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.expire(key, seconds);
            }
        }
        return redis.expire(key, seconds);
    }

    @Override
    public Long expireByCompany(String companyId, String key, int seconds) {
        // Company-scoped expire with the same guard and argument passing.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.expireByCompany(companyId, key, seconds);
            }
        }
        return redis.expireByCompany(companyId, key, seconds);
    }

    @Override
    public Long persist(String key) {
        // persist goes through the redis guard, so memcache-backed wrappers throw.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.persist(key);
            }
        }
        return redis.persist(key);
    }

    @Override
    public Set<String> keys(String pattern) {
        // The pattern string reaches redis untouched; the wrapper does not escape or prefix it.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.keys(pattern);
            }
        }
        return redis.keys(pattern);
    }

    @Override
    public Set<String> keys(String pattern, boolean addCompanyId) {
        // addCompanyId is forwarded; the backend decides how it changes the pattern.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.keys(pattern, addCompanyId);
            }
        }
        return redis.keys(pattern, addCompanyId);
    }

    @Override
    public String type(String key) {
        // Returns the backend's type string for the key.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.type(key);
            }
        }
        return redis.type(key);
    }

    @Override
    public TransactionOperatorWrap multi(String key) {
        // The TransactionOperatorWrap comes from the backend and is not stored in any field, so
        // the caller finishes the transaction through the returned object.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.multi(key);
            }
        }
        return redis.multi(key);
    }

// -------------------------------------  redis start -------------------------------------------------------------

    @Override
    public Long lPush(String key, Object... value) {
        // Passing the Object... parameter straight to another varargs method reuses the same array
        // rather than nesting it, so the backend sees each pushed value separately.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lPush(key, value);
            }
        }
        return redis.lPush(key, value);
    }

    @Override
    public Long rPush(String key, Object... value) {
        // Right-side counterpart of lPush with identical routing and the same array pass-through.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.rPush(key, value);
            }
        }
        return redis.rPush(key, value);
    }


    @Override
    public Long lPushX(String key, Object value) {
        // Takes a single value rather than varargs, forwarded as is.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lPushX(key, value);
            }
        }
        return redis.lPushX(key, value);
    }

    @Override
    public Long rPushX(String key, Object value) {
        // Single-value right push, routed like lPushX.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.rPushX(key, value);
            }
        }
        return redis.rPushX(key, value);
    }

    @Override
    public Object lPop(String key) {
        // The popped element is returned exactly as the backend gives it.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lPop(key);
            }
        }
        return redis.lPop(key);
    }

    @Override
    public Object rPop(String key) {
        // Right-side pop, same guard.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.rPop(key);
            }
        }
        return redis.rPop(key);
    }

    @Override
    public Object bLPop(int timeoutSecond, String key) {
        // timeoutSecond is forwarded unchanged; the wrapper adds no timeout of its own, so the
        // call waits as long as the backend waits.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.bLPop(timeoutSecond, key);
            }
        }
        return redis.bLPop(timeoutSecond, key);
    }

    @Override
    public Object bRPop(int timeoutSecond, String key) {
        // Blocking right pop, with the same timeout pass-through as bLPop.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.bRPop(timeoutSecond, key);
            }
        }
        return redis.bRPop(timeoutSecond, key);
    }

    @Override
    public Long lLen(String key) {
        // List length from the redis branch only.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lLen(key);
            }
        }
        return redis.lLen(key);
    }

    @Override
    public Long lInsert(String key, BinaryClient.LIST_POSITION listPosition, Object value, Object valueNeedInserted) {
        // listPosition uses the jedis BinaryClient enum and goes to the backend unchanged along
        // with both values.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lInsert(key, listPosition, value, valueNeedInserted);
            }
        }
        return redis.lInsert(key, listPosition, value, valueNeedInserted);
    }

    @Override
    public boolean lSet(String key, long index, Object value) {
        // index is a long and is forwarded without range checks.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lSet(key, index, value);
            }
        }
        return redis.lSet(key, index, value);
    }

    @Override
    public boolean lTrim(String key, long start, long end) {
        // start and end are passed as given; the backend interprets them.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lTrim(key, start, end);
            }
        }
        return redis.lTrim(key, start, end);
    }

    @Override
    public Long lRem(String key, long count, Object value) {
        // count is forwarded without sign handling by the wrapper.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lRem(key, count, value);
            }
        }
        return redis.lRem(key, count, value);
    }

    @Override
    public List<Object> lRange(String key, long start, long end) {
        // List ranges take long indices, while zRANGE further down takes int.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lRange(key, start, end);
            }
        }
        return redis.lRange(key, start, end);
    }

    @Override
    public Object lIndex(String key, long index) {
        // Single-element read by index, forwarded as given.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.lIndex(key, index);
            }
        }
        return redis.lIndex(key, index);
    }

    /**
     * 删除hash中的值
     */
    @Override
    public Long hDel(String key, Object... field) {
        // The field varargs array is passed through intact, like lPush.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hDel(key, field);
            }
        }
        return redis.hDel(key, field);
    }

    @Override
    public boolean hExists(String key, Object field) {
        // Reports on one field of the hash at key.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hExists(key, field);
            }
        }
        return redis.hExists(key, field);
    }

    @Override
    public Set<Object> hKeys(String key) {
        // Returns the field set built by the backend.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hKeys(key);
            }
        }
        return redis.hKeys(key);
    }


    @Override
    public Long hLen(String key) {
        // Hash length, same guard.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hLen(key);
            }
        }
        return redis.hLen(key);
    }


    @Override
    public Object hGet(String key, Object field) {
        // Single-field read; a missing field yields whatever the backend returns.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hGet(key, field);
            }
        }
        return redis.hGet(key, field);
    }

    @Override
    public Map<Object, Object> hGetAll(String key) {
        // The whole hash comes back as the backend's map.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hGetAll(key);
            }
        }
        return redis.hGetAll(key);
    }


    @Override
    public List<Object> hMGet(String key, Object... field) {
        // Multi-field read; the field array goes through as one array.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hMGet(key, field);
            }
        }
        return redis.hMGet(key, field);
    }


    @Override
    public Long hSet(String key, Object field, Object value) {
        // Sets one field and returns the backend's Long unchanged.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hSet(key, field, value);
            }
        }
        return redis.hSet(key, field, value);
    }

    @Override
    public Long hAdd(String key, Object field, Object value) {
        // Forwarded like hSet; any difference between the two lies in the backend.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hAdd(key, field, value);
            }
        }
        return redis.hAdd(key, field, value);
    }


    @Override
    public boolean hMSet(String key, Map<Object, Object> value) {
        // The whole map goes to the backend in one call.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.hMSet(key, value);
            }
        }
        return redis.hMSet(key, value);

    }

    /////////////////集合/////////////////////////////////

    @Override
    public Long sAdd(String key, Object... object) {
        // Set add, passing the member array through like the other varargs methods.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.sAdd(key, object);
            }
        }
        return redis.sAdd(key, object);

    }

    @Override
    public Long sCard(String key) {
        // Set cardinality from redis only.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.sCard(key);
            }
        }
        return redis.sCard(key);

    }

    @Override
    public Boolean sIsMember(String key, Object object) {
        // Returns a boxed Boolean taken straight from the backend.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.sIsMember(key, object);
            }
        }
        return redis.sIsMember(key, object);
    }

    @Override
    public Set<Object> sMembers(String key) {
        // Returns the backend's member set.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.sMembers(key);
            }
        }
        return redis.sMembers(key);
    }

    @Override
    public Object sPop(String key) {
        // Pops one member; the result comes from the backend.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.sPop(key);
            }
        }
        return redis.sPop(key);
    }

    @Override
    public List<Object> sRandMembers(String key, int count) {
        // count is forwarded without validation.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.sRandMembers(key, count);
            }
        }
        return redis.sRandMembers(key, count);
    }

    @Override
    public Long sRem(String key, Object... object) {
        // Removes the given members through a single backend call.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.sRem(key, object);
            }
        }
        return redis.sRem(key, object);
    }

    @Override
    public Long zADD(String key, double score, Object member) {
        // The score is a primitive double; zIncrby below takes a boxed Double.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zADD(key, score, member);
            }
        }
        return redis.zADD(key, score, member);
    }

    @Override
    public Long zCARD(String key) {
        // Sorted-set cardinality, same guard.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zCARD(key);
            }
        }
        return redis.zCARD(key);
    }

    @Override
    public Long zCOUNT(String key, double min, double max) {
        // min and max are forwarded in the order given.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zCOUNT(key, min, max);
            }
        }
        return redis.zCOUNT(key, min, max);
    }

    @Override
    public List<Object> zRANGE(String key, int start, int stop) {
        // int start and stop, unlike the long indices of the list methods.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zRANGE(key, start, stop);
            }
        }
        return redis.zRANGE(key, start, stop);
    }

    @Override
    public Map<Double, Object> zRANGEAndScore(String key, int start, int stop) {
        // Returns the backend's score-keyed map without reshaping it.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zRANGEAndScore(key, start, stop);
            }
        }
        return redis.zRANGEAndScore(key, start, stop);
    }

    @Override
    public List<Object> zRANGEByScore(String key, double min, double max) {
        // Score-range read forwarded as given.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zRANGEByScore(key, min, max);
            }
        }
        return redis.zRANGEByScore(key, min, max);
    }

    @Override
    public Map<Double, Object> zRANGEAndSCOREByScore(String key, double min, double max) {
        // Score-keyed variant of the score-range read.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zRANGEAndSCOREByScore(key, min, max);
            }
        }
        return redis.zRANGEAndSCOREByScore(key, min, max);
    }

    @Override
    public Long zRANK(String key, Object member) {
        // Rank lookup for one member.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zRANK(key, member);
            }
        }
        return redis.zRANK(key, member);
    }

    @Override
    public Long zREM(String key, Object... members) {
        // Removes members in one call, passing the array through.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zREM(key, members);
            }
        }
        return redis.zREM(key, members);
    }

    @Override
    public Double zScore(String key, Object member) {
        // Returns the member's score as the backend reports it.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zScore(key, member);
            }
        }
        return redis.zScore(key, member);
    }

    @Override
    public Double zIncrby(String key, Double increment, Object member) {
        // increment is a boxed Double forwarded as is.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.zIncrby(key, increment, member);
            }
        }
        return redis.zIncrby(key, increment, member);
    }

    @Override
    public Long expire(String key, int seconds, boolean isAddRandomValue) {
        // This overload adds isAddRandomValue but keeps the redis-only routing of the two-argument
        // expire.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.expire(key, seconds, isAddRandomValue);
            }
        }
        return redis.expire(key, seconds, isAddRandomValue);
    }

    @Override
    public boolean putWithSecond(String key, Object value, long expireSeconds, boolean isAddRandomValue) {
        // Unlike the three-argument putWithSecond, which uses getProxy, this flagged overload is
        // redis-only, so memcache-backed wrappers throw here.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.putWithSecond(key, value, expireSeconds, isAddRandomValue);
            }
        }
        return redis.putWithSecond(key, value, expireSeconds, isAddRandomValue);
    }

    @Override
    public boolean addBySecond(String key, Object value, int expireSecond, boolean isAddRandomValue) {
        // The flagged addBySecond is likewise redis-only, while the three-argument version works
        // on any backend.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.addBySecond(key, value, expireSecond, isAddRandomValue);
            }
        }
        return redis.addBySecond(key, value, expireSecond, isAddRandomValue);
    }

    @Override
    public byte[] dump(String key) {
        // Returns the backend's byte array directly, without copying or converting it.
        if (null == redis) {
            if (null != memcache) {
                throw new RuntimeException("memcache don't support this behavior, you can use redis instead");
            } else {
                return mask.dump(key);
            }
        }
        return redis.dump(key);
    }
}
