/*
 * Lazily creates one ScheduledThreadPoolExecutor shared across the sdk and hands it out typed as
 * Executor.
 */
package com.meizu.cloud.pushsdk.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** The sdk's shared scheduled executor for delayed retries. */
public class ExecutorProvider {
    private static ScheduledThreadPoolExecutor executor;

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            // A single core thread, so scheduled tasks run one at a time in order of their due
            // times.
            executor = new ScheduledThreadPoolExecutor(1);
        }
        return executor;
    }
}
