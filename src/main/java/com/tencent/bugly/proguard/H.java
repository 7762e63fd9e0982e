package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;

/** Which modules are switched on; a module is on unless switched off. */
public class H {
    private static H instance;
    private final SharedPreferences prefs;

    private H(Context context) {
        prefs = context.getSharedPreferences("crash_modules", Context.MODE_PRIVATE);
    }

    public static synchronized H a(Context context) {
        if (instance == null) {
            instance = new H(context);
        }
        return instance;
    }

    public boolean a(int moduleId) {
        return prefs.getBoolean(String.valueOf(moduleId), true);
    }
}
