package com.tencent.bugly.crashreport.common.strategy;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.bugly.a;

import java.util.List;

/** The reporting strategy manager: when the strategy is next due, for the registered modules. */
public class c {
    private static c instance;
    private final Context context;
    private final List<a> modules;
    private long dueAt;

    private c(Context context, List<a> modules) {
        this.context = context;
        this.modules = modules;
    }

    public static synchronized c a(Context context, List<a> modules) {
        if (instance == null) {
            instance = new c(context, modules);
        }
        return instance;
    }

    /** The strategy is due after the given delay in milliseconds. */
    public synchronized void a(long delay) {
        dueAt = SystemClock.elapsedRealtime() + Math.max(0, delay);
    }
}
