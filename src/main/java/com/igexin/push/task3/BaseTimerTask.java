package com.igexin.push.task3;

import com.igexin.base.core.task.Task;
import com.igexin.base.core.task.TaskScheduler;

import java.util.concurrent.TimeUnit;

/**
 * A timer on the task engine: first due after the given delay; when repeating, due again that long after each run.
 * reschedule changes the gap and wakes the engine so that it sees the new due time.
 */
public abstract class BaseTimerTask extends Task {

    public BaseTimerTask(long delay, byte group) {
        super(group);
        priority = delay;
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    /** A timer runs on the engine's dispatcher, which queues it again for its next time; it never takes a worker. */
    @Override
    public boolean canRun() {
        return false;
    }

    public final void reschedule(long delay, TimeUnit unit) {
        priority = unit.toMillis(delay);
        setDelay(delay, unit);
        TaskScheduler.getInstance().interruptDispatcher();
    }
}
