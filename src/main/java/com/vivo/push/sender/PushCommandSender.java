/*
 * Packs a command into a broadcast intent that CommandReceiver can turn back into the same
 * command, given the matching type code.
 */
package com.vivo.push.sender;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger;

/** Sends a command as a broadcast: its fields in the extras, its type under {@link #COMMAND_TYPE}. */
public final class PushCommandSender {
    public static final String COMMAND_TYPE = "com.vivo.push.command_type";

    public static void send(Context context, String action, PushCommand pushCommand) {
        // Null inputs are logged and nothing is sent.
        if (context == null || action == null || pushCommand == null) {
            Logger.error("PushCommandSender", "nothing to send: " + action + " " + pushCommand);
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtras(pushCommand.toBundle().toBundle());
        // Set after the command's own extras, so this value replaces any extra with the same key
        // in the bundle.
        intent.putExtra(COMMAND_TYPE, pushCommand.getCommandType());
        context.sendBroadcast(intent);
    }
}
