package com.igexin.base.core.task;

import com.igexin.base.core.task.api.ChainResult;
import com.igexin.base.core.task.api.TaskCallback;
import com.igexin.base.core.task.api.TaskObserver;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of work for {@link TaskScheduler}. The engine calls prepare, execute (which runs {@link #run}), then
 * finish, or markFailed and cleanup when execute throws; a task that is not repeating is done after one run.
 * A repeating task runs again every {@code priority} milliseconds.
 */
public class Task implements ChainResult {
    public static final int TYPE = -1;
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public static TaskScheduler scheduler;

    public long priority;
    public int order;
    public final long sequence = SEQUENCE.incrementAndGet();
    public int group;
    public volatile boolean cancelled;
    public volatile boolean oneShot;
    public volatile boolean dropped;
    public volatile boolean failed;
    public boolean repeating;
    public Exception error;
    public int requestCode;
    public Object payload;
    public TaskCallback callback;
    public byte state;
    public int observerId;
    public TaskObserver observer;
    public volatile boolean busy;
    /** When the task is due, in System.currentTimeMillis() time. */
    public volatile long runAt;

    public Task() {
    }

    public Task(int group) {
        this.group = group;
    }

    public int getType() {
        return TYPE;
    }

    @Override
    public int getKind() {
        return getType();
    }

    @Override
    public long getKey() {
        return requestCode;
    }

    @Override
    public boolean isDone() {
        return cancelled;
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setDelay(long delay, TimeUnit unit) {
        runAt = System.currentTimeMillis() + unit.toMillis(delay);
    }

    public void setObserver(int observerId, TaskObserver observer) {
        this.observerId = observerId;
        this.observer = observer;
    }

    /** Whether the engine may hand the task to its worker threads. */
    public boolean canRun() {
        return true;
    }

    public void prepare() {
    }

    public void execute() throws Exception {
        run();
    }

    public void run() {
    }

    public void finish() {
        done();
    }

    public void markFailed() {
        done();
    }

    private void done() {
        if (repeating && priority > 0L) {
            setDelay(priority, TimeUnit.MILLISECONDS);
        } else {
            oneShot = true;
        }
    }

    public void cleanup() {
    }

    public void release() {
    }

    public void onStop() {
    }

    public void cancel() {
        cancelled = true;
        onStop();
    }
}
