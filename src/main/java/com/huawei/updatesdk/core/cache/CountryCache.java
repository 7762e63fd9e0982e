/*
 * Reads back the time and answer of the last home-country query for a key, from the preferences
 * file that PreferenceStore writes.
 */
package com.huawei.updatesdk.core.cache;

import com.huawei.updatesdk.support.storage.PreferenceStore;

// Reads back what PreferenceStore kept of the last home-country query.
public class CountryCache {
    private static final CountryCache INSTANCE = new CountryCache();

    public static CountryCache getInstance() {
        return INSTANCE;
    }

    public long getLastQueryTime(String key) {
        // Yields 0 if no time was stored for this key.
        return PreferenceStore.preferences().getLong(key + ".time", 0);
    }

    public String getCountry(String key) {
        return PreferenceStore.preferences().getString(key + ".result", "");
    }
}
