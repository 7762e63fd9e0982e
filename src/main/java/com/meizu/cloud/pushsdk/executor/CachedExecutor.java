/*
 * Shared executor that runs each task on a pooled thread and creates a new thread whenever none is
 * idle. The SynchronousQueue stores no tasks, so with zero core threads and an unbounded maximum,
 * each task goes to an idle worker or to a new one. Workers that stay idle for 60 seconds end.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private CachedExecutor() {
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setNameFormat(StringDecoder._se_v1("").intern())
                        .build());
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static CachedExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first used, and class initialization makes it a single
         * shared instance.
         */
        private static CachedExecutor instance = new CachedExecutor();

        public static CachedExecutor getInstance() {
            return instance;
        }
    }

}
