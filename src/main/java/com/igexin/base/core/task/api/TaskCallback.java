package com.igexin.base.core.task.api;

/** Held by a scheduled task for the code that scheduled it. */
public interface TaskCallback {
}
