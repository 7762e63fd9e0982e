package com.igexin.push.core.message;

/** Marks an outgoing message that the task scheduler puts ahead of every queued task. */
public interface PriorityMessage {
}
