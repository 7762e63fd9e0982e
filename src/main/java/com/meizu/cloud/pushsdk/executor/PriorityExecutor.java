/*
 * Shared executor that runs tasks one at a time, in submission order, on a single thread at
 * maximum priority. Tasks that arrive while that thread is busy wait in an unbounded FIFO queue.
 * Because this is a core thread and the keep-alive is zero, the thread stays alive between tasks.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private PriorityExecutor() {
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY)
                        .setNameFormat(StringDecoder._se_v1("").intern())
                        .build());
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static PriorityExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Created on first use of SingletonHolder, and class initialization makes it one instance
         * shared by all callers.
         */
        private static PriorityExecutor instance = new PriorityExecutor();

        public static PriorityExecutor getInstance() {
            return instance;
        }
    }

}
