/*
 * Gives the event-report cache its file operations by delegating each call to StatFileUtils. It
 * also keeps one key per install in the client_report preferences. a(Context) creates the key on
 * the first call and returns the stored key afterwards, and a(String) turns that text back into
 * bytes.
 */
package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

/** The event-report cache's files (through {@link StatFileUtils}) and its record key. */
public class EventCacheFiles {
    private static final String PREFS = "client_report";
    private static final String KEY = "event_key";

    public static void a(Context context, String from, String to) {
        StatFileUtils.prepareFiles(context, from, to);
    }

    public static File[] b(Context context, String folder) {
        return StatFileUtils.listFiles(context, folder);
    }

    public static void a(Context context, List<String> lines) {
        StatFileUtils.uploadLines(context, lines);
    }

    public static boolean a(Context context, String path) {
        return StatFileUtils.isUsable(context, path);
    }

    /** The key that encrypts the cached records, made once per install. */
    public static synchronized String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        // Being synchronized keeps two concurrent first calls from each making and storing a
        // different key. The 16 random bytes become 24 characters of Base64.
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // key for the next read.
            prefs.edit().putString(KEY, key).apply();
        }
        return key;
    }

    public static byte[] a(String key) {
        try {
            // Text that is not valid Base64 returns null instead of throwing.
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
