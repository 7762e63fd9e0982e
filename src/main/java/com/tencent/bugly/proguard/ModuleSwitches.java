/*
 * Reads the on/off switch of each module from one preferences file, keyed by the module id as
 * text. There is a single shared instance, built from the first context passed.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;

/** Which modules are switched on; a module is on unless switched off. */
public class ModuleSwitches {
    private static ModuleSwitches instance;
    private final SharedPreferences prefs;

    private ModuleSwitches(Context context) {
        prefs = context.getSharedPreferences("crash_modules", Context.MODE_PRIVATE);
    }

    public static synchronized ModuleSwitches a(Context context) {
        if (instance == null) {
            instance = new ModuleSwitches(context);
        }
        return instance;
    }

    public boolean a(int moduleId) {
        // A module with no stored switch counts as on; for example, id 1004 with no key "1004"
        // gives true.
        return prefs.getBoolean(String.valueOf(moduleId), true);
    }
}
