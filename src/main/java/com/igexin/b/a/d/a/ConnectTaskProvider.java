package com.igexin.b.a.d.a;

import com.igexin.base.core.task.Task;

/** Picks the connect task for a push-server address and tells the kind of a task it made. */
public interface ConnectTaskProvider {
    byte a(Task task);

    Task a(Object address, Object node);

    boolean b(Task task);
}
