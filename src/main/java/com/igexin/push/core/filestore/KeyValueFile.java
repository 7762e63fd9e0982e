/*
 * Reads and writes typed values in one private shared-preferences file, reached through one lazily
 * created instance. Each call looks up the context again, using CoreConfig.context first and
 * CoreConfig.appContext after it. When neither is set, writes return false and reads return their
 * defaults instead of throwing.
 */
package com.igexin.push.core.filestore;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.CoreConfig;

/** The push core's small key-value file (switches and times kept across starts), stored as shared preferences. */
public class KeyValueFile {
    private static final String FILE_NAME = "push_kv";
    private static volatile KeyValueFile instance;

    private KeyValueFile() {
    }

    /**
     * Double-checked locking on the volatile field makes concurrent first calls share a single
     * instance.
     */
    public static KeyValueFile getInstance() {
        if (instance == null) {
            synchronized (KeyValueFile.class) {
                if (instance == null) {
                    instance = new KeyValueFile();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        Context context = CoreConfig.context != null ? CoreConfig.context : CoreConfig.appContext;
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Booleans, longs and ints keep their type, null removes the key, and any other value is
     * stored as its toString text. commit writes synchronously, and its result is returned.
     */
    public boolean putValue(String key, Object value) {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    /**
     * The default is false unless a first argument is given, and any further arguments are
     * ignored; for example, getBoolean(k, true) gives true when k is absent.
     */
    public boolean getBoolean(String key, boolean... defaults) {
        boolean defaultValue = defaults.length > 0 && defaults[0];
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * An absent key and a missing context both give 0, so callers cannot tell them apart.
     */
    public long getLong(String key) {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return 0L;
        }
        return preferences.getLong(key, 0L);
    }
}
