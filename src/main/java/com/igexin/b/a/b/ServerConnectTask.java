package com.igexin.b.a.b;

import com.igexin.base.core.task.Task;

/** A connect task for one push-server address ("scheme://host:port"). */
public abstract class ServerConnectTask extends Task {
    public String b;
}
