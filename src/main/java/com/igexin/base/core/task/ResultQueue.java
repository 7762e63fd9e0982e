package com.igexin.base.core.task;

import com.igexin.base.core.task.api.ChainResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Results waiting for their handlers. While paused (a connect or disconnect task failed), failed tasks are held
 * back and only messages (and the task that paused the queue) come out, until {@link #resume}.
 */
public final class ResultQueue {
    private final LinkedList<ChainResult> results = new LinkedList<>();
    private boolean paused;
    private final HashSet<ChainResult> passing = new HashSet<>();

    public synchronized void add(ChainResult result) {
        results.add(result);
    }

    public synchronized void pause(ChainResult pausedBy) {
        paused = true;
        passing.add(pausedBy);
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized boolean isEmpty() {
        for (ChainResult result : results) {
            if (!held(result)) {
                return false;
            }
        }
        return true;
    }

    public synchronized ChainResult poll() {
        for (Iterator<ChainResult> it = results.iterator(); it.hasNext(); ) {
            ChainResult result = it.next();
            if (!held(result)) {
                it.remove();
                passing.remove(result);
                return result;
            }
        }
        return null;
    }

    private boolean held(ChainResult result) {
        return paused && result instanceof Task && !passing.contains(result);
    }
}
