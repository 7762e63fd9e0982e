/*
 * Opens a named private preferences file through the app context that InvokeUtil finds, reading
 * strings with a caller default and writing them with apply.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

/** String values in one named preferences file of the running application. */
public final class SharedPreferencesManager {
    private final SharedPreferences preferences;

    private SharedPreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferencesManager get(String name) {
        Context context = InvokeUtil.findAppContext();
        return new SharedPreferencesManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public final String getParam(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public final void saveParam(String key, String value) {
        // apply returns before the write reaches disk, so a process killed right after may lose
        // it; reads in this process see the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
