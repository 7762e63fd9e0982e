/*
 * Write side of the home-country query cache, read back by CountryCache: for each key, the query
 * time is stored under key + .time and the answer under key + .result, in a private file named
 * after the app package plus .country_query.
 */
package com.huawei.updatesdk.support.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.base.context.SdkContext;

// When and with what answer the home country was last asked for, per key.
public class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences preferences() {
        Context context = SdkContext.getInstance().getContext();
        return context.getSharedPreferences(context.getPackageName() + ".country_query", Context.MODE_PRIVATE);
    }

    public void putQueryTime(String key, long time) {
        preferences().edit().putLong(key + ".time", time).apply();
    }

    public void putQueryResult(String key, String result) {
        preferences().edit().putString(key + ".result", result).apply();
    }
}
