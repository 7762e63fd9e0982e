/*
 * Creates cached thread pools whose threads share a name prefix.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorsUtils {
    public static ExecutorService newCachedThreadPool(final String name) {
        // Each pool has its own counter, so pool "grs" names its threads grs1, grs2 and so on;
        // numbers are never reused.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(runnable -> new Thread(runnable, name + count.incrementAndGet()));
    }
}
