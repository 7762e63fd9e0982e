package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager;

/** Values that the push service sets for the app, kept in its preferences. */
public class SettingsUtils {
    public static final String NAME = "push_settings";
    private static final SettingsUtils INSTANCE = new SettingsUtils();

    public static SettingsUtils getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        Context context = PushManager.getInstance().getContext();
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
