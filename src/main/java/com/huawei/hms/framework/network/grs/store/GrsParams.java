/*
 * Wraps one private SharedPreferences file, chosen by name at construction, for reading and
 * writing string values; writes use apply, so they reach disk asynchronously.
 */
package com.huawei.hms.framework.network.grs.store;

import android.content.Context;
import android.content.SharedPreferences;

public class GrsParams {
    private final SharedPreferences preferences;

    public GrsParams(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
