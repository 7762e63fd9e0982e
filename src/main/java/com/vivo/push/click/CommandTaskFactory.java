/*
 * Maps a command's numeric type to the command object that decodes it, and maps a decoded command
 * to the task that acts on it. CommandReceiver calls createCommand first, decodes the broadcast
 * extras into the result, and then calls create. Both switches use the same type codes, so a new
 * type needs a case in each. A task that is a NotifyPermissionTask gets the callback that
 * PushManager holds at the moment it is created.
 */
package com.vivo.push.click;

import com.vivo.push.BaseCommandTask;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.command.DebugFlagCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.NotificationMessageCommand;
import com.vivo.push.command.NumericCommand;
import com.vivo.push.command.PairCommand;
import com.vivo.push.command.PlainCommand;
import com.vivo.push.command.RangeCommand;
import com.vivo.push.command.StringListCommand;
import com.vivo.push.command.UnvarnishedMessageCommand;
import com.vivo.push.d.UnvarnishedMessageTask;
import com.vivo.push.d.NotificationArrivedTask;

/** The command for a type code, and the task that acts on a command. */
public final class CommandTaskFactory {
    public static final int TOPIC_RESULT = 10;

    /**
     * Returns null for any type not listed, and CommandReceiver drops such a broadcast. Type 10
     * also hands TOPIC_RESULT to StringListCommand as that command's own type.
     */
    public static PushCommand createCommand(int type) {
        switch (type) {
            case 3:
                return new UnvarnishedMessageCommand();
            case 4:
                return new NotificationItemCommand();
            case 5:
                return new NotificationMessageCommand();
            case 6:
                return new PlainCommand();
            case TOPIC_RESULT:
                return new StringListCommand(TOPIC_RESULT);
            case 12:
                return new RangeCommand();
            case 20:
                return new NumericCommand();
            case 2011:
                return new DebugFlagCommand();
            case 2016:
                return new PairCommand();
            default:
                return null;
        }
    }

    /**
     * Any type without a case falls to ClientCommandHandler, so this never returns null. That
     * includes 2011, whose command createCommand does build. The command must be non-null, because
     * its type is read first.
     */
    public static BaseCommandTask create(PushCommand command) {
        BaseCommandTask task;
        switch (command.getCommandType()) {
            case 3:
                task = new UnvarnishedMessageTask(command);
                break;
            case 4:
                task = new NotificationArrivedTask(command);
                break;
            case 5:
                task = new ClickActionHandler(command);
                break;
            case 6:
                task = new PackageStopTask(command);
                break;
            case TOPIC_RESULT:
                task = new TopicTask(command);
                break;
            case 12:
                task = new ComponentSwitchTask(command);
                break;
            case 20:
                task = new RevokeNotifyHandler(command);
                break;
            case 2016:
                task = new ParamTask(command);
                break;
            default:
                task = new ClientCommandHandler(command);
        }
        // The callback is fetched once, here. Tasks of other classes get none from this method.
        if (task instanceof NotifyPermissionTask) {
            ((NotifyPermissionTask) task).setCallback(PushManager.getInstance().getCallback());
        }
        return task;
    }
}
