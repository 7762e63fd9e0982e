package com.tencent.bugly.proguard;

import android.content.Context;

/** The reporter's own log store: kept for upload with crash reports when {@link #c} is set. */
public class LogStore {
    public static boolean c = false;
    private static Context context;

    public static synchronized void a(Context appContext) {
        context = appContext;
    }
}
