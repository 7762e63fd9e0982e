/*
 * Installs a default uncaught-exception handler once per process. The handler passes each crash to
 * the reporter's log, then to the handler that was installed before, so earlier crash handling
 * still runs.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.ReporterModule;
import com.tencent.bugly.proguard.CrashReportLog;

/** The crash module: catches the uncaught exceptions of the process, logs them and hands them on. */
public class CrashModule extends ReporterModule {
    public static final int MODULE_ID = 1004;
    private static final CrashModule INSTANCE = new CrashModule();
    /**
     * Volatile so that isStarted sees the flag set inside the synchronized init without taking the
     * lock.
     */
    private volatile boolean started;

    private CrashModule() {
        id = MODULE_ID;
    }

    public static CrashModule getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public synchronized void init(Context context, boolean isMainProcess, BuglyStrategy strategy) {
        if (started) {
            return;
        }
        // Set before the handler goes in, so a second init returns early and the handler never
        // wraps itself.
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Writes only while the log's debug flag c is on; the previous handler is called
                // either way.
                CrashReportLog.b(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
