package com.igexin.net.channel;

import com.igexin.base.core.task.Task;

/**
 * A socket job run by the task engine: connecting, reading or writing. The engine calls run() and then finish(),
 * which hands the outcome to the job's callback.
 */
public abstract class BaseConnection extends Task {

    /** How the job ended: normally, with an error, or stopped from outside. */
    public enum State {
        NORMAL, EXCEPTION, INTERRUPT
    }

    public volatile State state = State.NORMAL;
    public volatile String errorMessage;
    public volatile boolean running = true;
    public volatile boolean finished;

    public BaseConnection(int type) {
        super(type);
    }

    /** A job that threw has ended with that error: it is finished, and its callback hears of the failure. */
    @Override
    public void markFailed() {
        super.markFailed();
        state = State.EXCEPTION;
        errorMessage = String.valueOf(error);
        finished = true;
        finish();
    }
}
