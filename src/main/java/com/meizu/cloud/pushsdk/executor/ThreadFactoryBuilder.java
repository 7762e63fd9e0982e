/*
 * Collects a name prefix and a priority, then build() makes a thread factory that applies them to
 * each new thread. build copies both settings into locals, so changing the builder afterwards does
 * not affect factories already built.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a thread factory that names its threads and sets their priority. */
public class ThreadFactoryBuilder {
    private String nameFormat = null;
    private int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String format = nameFormat;
        final int threadPriority = priority;
        // This counter is shared only by the threads of this one factory. With format "push-" the
        // names run push-0, push-1 and so on, and each call to build starts again at 0.
        final AtomicInteger count = new AtomicInteger(0);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                if (format != null) {
                    // Without a format the thread keeps the default name that Thread gives it.
                    thread.setName(format + count.getAndIncrement());
                }
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
