/*
 * Shared executor that runs submitted tasks strictly one after another, in submission order, on a
 * single thread. Tasks that arrive while it is busy wait in an unbounded queue. The one core
 * thread is kept alive between tasks, so a task never runs in parallel with another task from this
 * executor.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private SerialExecutor() {
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setNameFormat(StringDecoder._se_v1("").intern())
                        .build());
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static SerialExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {

        /**
         * Created on first use of SingletonHolder, and class initialization makes it one instance
         * shared by all callers.
         */
        private static SerialExecutor instance = new SerialExecutor();

        public static SerialExecutor getInstance() {
            return instance;
        }
    }

}
