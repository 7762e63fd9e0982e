package com.igexin.base.core.task.api;

/** Watches a scheduled task, under the id it was registered with. */
public interface TaskObserver {
}
