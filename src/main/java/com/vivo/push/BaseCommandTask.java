package com.vivo.push;

import android.content.Context;

/** A task that acts on one command from the push service, in the context of the app that the push manager holds. */
public abstract class BaseCommandTask implements Runnable {
    public Context context;
    private final PushCommand command;

    public BaseCommandTask(PushCommand pushCommand) {
        this.command = pushCommand;
        this.context = PushManager.getInstance().getContext();
    }

    public abstract void execute(PushCommand pushCommand);

    @Override
    public final void run() {
        if (this.context != null && this.command != null) {
            execute(this.command);
        }
    }
}
