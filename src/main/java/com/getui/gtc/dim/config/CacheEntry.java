package com.getui.gtc.dim.config;

/** A cached value and the time it was stored. */
public final class CacheEntry {
    public final Object value;
    public final long timestamp;

    public CacheEntry(Object value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
