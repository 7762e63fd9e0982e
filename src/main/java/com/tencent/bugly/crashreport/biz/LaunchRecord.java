package com.tencent.bugly.crashreport.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.BuglyStrategy;

/** The launch record: counts the app's launches and keeps the time of the last one. */
public class LaunchRecord {
    private static final String PREFS = "crash_launch";

    public static void b(Context context, BuglyStrategy strategy) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("count", prefs.getInt("count", 0) + 1)
                .putLong("last", System.currentTimeMillis())
                .apply();
    }
}
