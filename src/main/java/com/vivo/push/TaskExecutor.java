package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs the push client's work: on a worker thread, or posted to the main thread. */
public final class TaskExecutor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return WORKER.submit(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
