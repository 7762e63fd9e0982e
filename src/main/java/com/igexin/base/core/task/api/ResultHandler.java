package com.igexin.base.core.task.api;

/** Takes results from the task engine; registered under its id. */
public interface ResultHandler {
    long getId();

    /** @return true when this handler took the result */
    boolean handle(ChainResult result);
}
