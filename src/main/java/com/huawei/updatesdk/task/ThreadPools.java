/*
 * Holds two shared thread pools, each of whose threads is named from a prefix plus a counter kept
 * by that pool's own factory. Both pools queue work on an unbounded LinkedBlockingQueue, so
 * submissions are never rejected for lack of space.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * Core and maximum are both 2 with an unbounded queue, so at most two tasks run at once and
     * the rest wait. allowCoreThreadTimeOut is not set, so the 10-second keep-alive never retires
     * these threads.
     */
    public static final ThreadPoolExecutor mainExecutor = new ThreadPoolExecutor(
            2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new NamedThreadFactory(StringDecoder._se_v1("").intern())
    );
    /**
     * With zero core threads and an unbounded queue, ThreadPoolExecutor starts a single worker
     * when none is running and adds more only when the queue refuses work. That worker ends after
     * 5 idle seconds.
     */
    public static final ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(
            0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new NamedThreadFactory(StringDecoder._se_v1("").intern())
    );

    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * The counter is incremented before use, so a factory's first thread ends in 1 and its
         * second in 2; each pool numbers its threads separately.
         */
        private final AtomicInteger threadCount = new AtomicInteger();
        private String namePrefix;

        public NamedThreadFactory(String str) {
            this.namePrefix = str;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable,
                this.namePrefix + StringDecoder._se_v1("").intern() + this.threadCount.incrementAndGet());
        }
    }
}
