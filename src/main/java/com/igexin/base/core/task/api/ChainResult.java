package com.igexin.base.core.task.api;

/** What the task engine hands to result handlers: a finished task (negative kind) or a decoded message. */
public interface ChainResult {
    int getKind();

    /** The id of the handler that takes this result; 0 lets every handler try it. */
    long getKey();

    boolean isDone();

    void setBusy(boolean busy);
}
