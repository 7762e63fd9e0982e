/*
 * Stores string settings in a private preferences file named after the app package plus
 * .update_settings; missing keys read as an empty string.
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.base.context.SdkContext;

public class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // SdkContext must be initialised first; the context is fetched on every call, and a null
        // one fails here.
        Context context = SdkContext.getInstance().getContext();
        return context.getSharedPreferences(context.getPackageName() + ".update_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
