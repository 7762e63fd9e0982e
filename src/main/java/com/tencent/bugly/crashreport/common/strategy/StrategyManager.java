package com.tencent.bugly.crashreport.common.strategy;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.bugly.ReporterModule;

import java.util.List;

/** The reporting strategy manager: when the strategy is next due, for the registered modules. */
public class StrategyManager {
    private static StrategyManager instance;
    private final Context context;
    private final List<ReporterModule> modules;
    private long dueAt;

    private StrategyManager(Context context, List<ReporterModule> modules) {
        this.context = context;
        this.modules = modules;
    }

    public static synchronized StrategyManager a(Context context, List<ReporterModule> modules) {
        if (instance == null) {
            instance = new StrategyManager(context, modules);
        }
        return instance;
    }

    /** The strategy is due after the given delay in milliseconds. */
    public synchronized void a(long delay) {
        dueAt = SystemClock.elapsedRealtime() + Math.max(0, delay);
    }
}
