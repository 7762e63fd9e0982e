/*
 * Keeps a process-wide, thread-safe map from string keys to cache entries. Each entry records a
 * creation time and a maximum age measured on the elapsed-realtime clock. Callers store entries
 * with putEntry and read them with getEntry, which logs the map size before and after each call.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseCache {
    /**
     * Static, so every caller shares one map; entries are never removed here and accumulate.
     */
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<String, CacheEntry>(16);

    public static CacheEntry getEntry(String key) {
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        // Returns null for an unknown key and does not check isValid; callers must test freshness
        // themselves.
        CacheEntry entry = cache.get(key);
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        return entry;
    }

    public static void putEntry(String key, CacheEntry entry) {
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        // An existing entry for the same key is replaced.
        cache.put(key, entry);
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
    }

    public static class CacheEntry {
        private long maxAge;
        private long createTime;

        /**
         * createTime must come from SystemClock.elapsedRealtime in milliseconds, because isValid
         * subtracts it from that clock.
         */
        public CacheEntry(long maxAge, long createTime) {
            this.maxAge = maxAge;
            this.createTime = createTime;
        }

        public boolean isValid() {
            // The boundary is still valid: with createTime=1000 and maxAge=500, the entry is valid
            // at 1500 and invalid at 1501.
            if (SystemClock.elapsedRealtime() - createTime > maxAge) {
                return false;
            } else {
                return true;
            }
        }
    }
}
