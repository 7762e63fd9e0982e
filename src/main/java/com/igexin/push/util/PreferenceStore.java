/*
 * Stores and reads small typed values in one private shared-preferences file of the app. put
 * chooses the editor call from the runtime class of the value, and get chooses the getter from the
 * class of the default, so a value must be read back with a default of the same type it was
 * written as. When the context is null, both return at once without touching storage: put returns
 * false and get returns the default.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values kept in the app's shared preferences; the type follows the value or the default given. */
public final class PreferenceStore {
    private static final String FILE_NAME = "push_prefs";

    private PreferenceStore() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean put(Context context, String key, Object value) {
        if (context == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences(context).edit();
        // Only Boolean, Integer, Long and Float are stored as their own types; a null value
        // removes the key, and anything else is saved as its toString text, so put(ctx, "n", 2.5)
        // stores the string "2.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, and its success flag is what put returns.
        return editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences preferences = preferences(context);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // A null default, or one of any other class, falls through to a string read;
        // SharedPreferences throws ClassCastException if the key was stored as another type.
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
