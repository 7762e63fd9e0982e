/*
 * Entry point for broadcasts from the push service. An intent without a command type goes to
 * IntentDispatcher. Any other intent is decoded into a command, and its task runs synchronously
 * inside onReceive.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;
import com.vivo.push.click.CommandTaskFactory;
import com.vivo.push.sender.PushCommandSender;

/** Receives the push service's broadcasts: a command goes to its task, any other push intent to the app's receiver. */
public final class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a missing extra. PushCommandSender always sets this extra.
        int type = intent.getIntExtra(PushCommandSender.COMMAND_TYPE, -1);
        if (type < 0) {
            IntentDispatcher dispatcher = IntentDispatcher.getInstance();
            dispatcher.init(context);
            dispatcher.postIntent(intent);
            return;
        }
        PushCommand command = CommandTaskFactory.createCommand(type);
        // Unknown types are dropped before any decoding.
        if (command == null) {
            return;
        }
        command.decode(new CommandBundle(intent.getExtras()));
        Runnable task = CommandTaskFactory.create(command);
        if (task != null) {
            // run is called directly, so the task executes on the thread that delivered onReceive.
            task.run();
        }
    }
}
