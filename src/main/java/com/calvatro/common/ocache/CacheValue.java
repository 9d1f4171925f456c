package com.calvatro.common.ocache;

import java.io.Serializable;

/**
 * A cached value with the memcache CAS version it was read at; a CAS put with a stale version is
 * refused.
 */
public class CacheValue implements Serializable {

    private Object value;

    /**
     * The CAS unique from the read that fetched the value; it is only compared, never worked out
     * here.
     */
    private long version;

    public CacheValue(Object value, long version) {
        this.value = value;
        this.version = version;
    }

    public Object getValue() {
        return value;
    }

    public long getVersion() {
        return version;
    }
}
