/*
 * Keeps each reporter module's byte values in a preferences file of its own, named by module id.
 * The values are stored as Base64 text so that bytes fit a string preference. There is one shared
 * instance, made by the first call of the factory.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.bugly.ReporterModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each module's stored values, by module id and key. */
public class ModuleDataStore {
    private static ModuleDataStore instance;
    private final Context context;
    private final List<ReporterModule> modules;

    private ModuleDataStore(Context context, List<ReporterModule> modules) {
        this.context = context;
        this.modules = modules;
    }

    public static synchronized ModuleDataStore a(Context context, List<ReporterModule> modules) {
        if (instance == null) {
            // Only the first call's context and modules are kept; later calls return this instance
            // and ignore their arguments.
            instance = new ModuleDataStore(context, modules);
        }
        return instance;
    }

    private SharedPreferences prefs(int moduleId) {
        return context.getSharedPreferences("crash_module_" + moduleId, Context.MODE_PRIVATE);
    }

    /** Stores a value of the module; an async store is written in the background. */
    public boolean a(int moduleId, String key, byte[] value, Object listener, boolean async) {
        // A value stored under a key that already exists replaces the old one.
        SharedPreferences.Editor editor = prefs(moduleId).edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP));
        if (async) {
            // apply returns at once and writes in the background, so the async path reports true
            // whatever the write's outcome; commit writes now and returns whether it succeeded.
            editor.apply();
            return true;
        }
        return editor.commit();
    }

    /** The module's stored values. */
    public Map<String, byte[]> a(int moduleId, Object listener, boolean async) {
        Map<String, byte[]> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(moduleId).getAll().entrySet()) {
            // String.valueOf turns any stored entry into text; an entry that is not valid Base64
            // makes decode throw IllegalArgumentException.
            values.put(entry.getKey(), Base64.decode(String.valueOf(entry.getValue()), Base64.NO_WRAP));
        }
        return values;
    }
}
