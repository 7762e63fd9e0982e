package com.igexin.push.conn.task;

import com.igexin.base.core.task.Task;
import com.igexin.base.core.task.TaskScheduler;

/**
 * The event "the connection is closed": the channel reports it (ConnectionController.handleTypeChange) and, once the
 * engine runs it, it is handed to the result handlers (CommandHandler.onEvent).
 */
public class DisconnectTask extends Task {

    @Override
    public void run() {
        TaskScheduler.getInstance().handleFailedTask(this);
        TaskScheduler.getInstance().interruptDispatcher();
    }
}
