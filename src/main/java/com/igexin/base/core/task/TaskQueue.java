/*
 * Holds waiting tasks and hands them out by due time, with every access going through one lock.
 * offer adds a task and wakes pollers. poll scans the whole list, removes and returns the first
 * due task in the comparator's order, or sleeps on the changed condition until offer signals or
 * the earliest runAt arrives. While sleeping for a later task, poll records that time in
 * nextWakeTime and asks the scheduler for a wake alarm. cancelByType removes and cancels matching
 * tasks under the same lock.
 */
package com.igexin.base.core.task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The engine's queue of waiting tasks. {@link #poll} blocks until a task is due and hands out the first due task in
 * the comparator's order; while it waits for a later task it asks the scheduler for a wake alarm at that time.
 */
public final class TaskQueue<T extends Task> {
    /**
     * Read and changed under lock by this class's methods.
     */
    public final List<T> tasks = new ArrayList<>();
    public final AtomicInteger orderCounter = new AtomicInteger();
    /**
     * Set by poll: 0 while it waits with nothing timed, otherwise the runAt it is waiting for.
     */
    public final AtomicLong nextWakeTime = new AtomicLong();
    private final TaskScheduler scheduler;
    /**
     * Picks among due tasks: a negative result makes the first argument win, and on a tie the task
     * found earlier in the list stays.
     */
    private final Comparator comparator;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Signalled by offer; poll waits on it.
     */
    private final Condition changed = lock.newCondition();

    public TaskQueue(TaskScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        this.comparator = comparator;
    }

    public boolean offer(T task) {
        lock.lock();
        try {
            // A task already in the list (by equals) is refused, and offer returns false.
            if (tasks.contains(task)) {
                return false;
            }
            tasks.add(task);
            // Wakes every waiting poll so each rescans, since the new task may be due now or
            // earlier than the time it waits for.
            changed.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    public T poll() throws InterruptedException {
        // Interruptible, so a worker blocked here can be stopped; the interrupt surfaces as
        // InterruptedException.
        lock.lockInterruptibly();
        try {
            while (true) {
                // One clock reading per scan: with now 1000, a task with runAt 1000 is due, and
                // one with runAt 1001 only lowers earliest.
                long now = System.currentTimeMillis();
                T best = null;
                long earliest = Long.MAX_VALUE;
                for (T task : tasks) {
                    if (task.runAt <= now) {
                        if (best == null || comparator.compare(task, best) < 0) {
                            best = task;
                        }
                    } else {
                        earliest = Math.min(earliest, task.runAt);
                    }
                }
                if (best != null) {
                    tasks.remove(best);
                    return best;
                }
                // Nothing timed remains (an empty list, or only tasks with runAt Long.MAX_VALUE),
                // so wait without a timeout until offer signals.
                if (earliest == Long.MAX_VALUE) {
                    nextWakeTime.set(0L);
                    changed.await();
                } else {
                    nextWakeTime.set(earliest);
                    scheduler.scheduleWakeAlarm(earliest);
                    // Waits at most until earliest: with now 1000 and earliest 1500 it waits up to
                    // 500 ms, then the loop rescans; early or spurious wakeups also just rescan.
                    changed.await(earliest - now, TimeUnit.MILLISECONDS);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return tasks.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(Task task) {
        lock.lock();
        try {
            return tasks.contains(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean containsClass(Class cls) {
        lock.lock();
        try {
            for (T task : tasks) {
                if (cls.isInstance(task)) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /** Takes every task of the given type out of the queue and cancels it. */
    public void cancelByType(Class cls) {
        lock.lock();
        try {
            for (Iterator<T> it = tasks.iterator(); it.hasNext(); ) {
                T task = it.next();
                if (cls.isInstance(task)) {
                    // Removed through the iterator, so the list is not changed under the loop;
                    // cancel sets cancelled and calls onStop while the lock is still held.
                    it.remove();
                    task.cancel();
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
