/*
 * A single-thread scheduler shared across the process: tasks run one at a time, in the order their
 * delays fall due, so a long task holds back every later one.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** One background thread that runs the SDK's work after a delay. */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable runnable, long delayMillis) {
        // The returned future is dropped, so an exception thrown by the task is kept there and
        // never seen.
        this.executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void addSchedule(Runnable runnable) {
        addSchedule(runnable, 0);
    }
}
