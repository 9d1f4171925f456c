package com.calvatro.common.ocache.stats;

/**
 * One statistic kept in this JVM.
 */
public class StatsLocalCache {

    /**
     * Null until setValue; it holds any object, so a reader must know what was stored.
     */
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
