/*
 * Handles a pass-through message: it sends a StringCommand with the message timestamp, then checks
 * push state and the payload signature before posting the message to the app's
 * onTransmissionMessage on the main thread. Refusals go back to the service as ExtrasCommands with
 * code 1020 (push off) or 1021 (signature failed), together with the timestamp and, when known,
 * the app id. Unlike NotificationArrivedTask, it checks no app status and sends the StringCommand
 * before any check.
 */
package com.vivo.push.d;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.PushManager;
import com.vivo.push.click.NotifyPermissionTask;
import com.vivo.push.util.Logger;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.HashMap;

public final class UnvarnishedMessageTask extends NotifyPermissionTask {
    public UnvarnishedMessageTask(com.vivo.push.PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Returns the task's context to code outside the class.
     */
    public static Context a(UnvarnishedMessageTask task) {
        return task.context;
    }

    @Override // NotifyPermissionTask
    public final void execute(com.vivo.push.PushCommand pushCommand) {
        // Unchecked cast; create sends only type 3 here.
        com.vivo.push.command.UnvarnishedMessageCommand unvarnishedMessageCommand = (com.vivo.push.command.UnvarnishedMessageCommand) pushCommand;
        // Sent before any check, so messages refused below still produce it.
        PushManager.getInstance().sendCommand(new com.vivo.push.command.StringCommand(String.valueOf(unvarnishedMessageCommand.getTimestamp())));
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String appIdKey = H9dee1a04._se_v1("").intern();
        String timestampKey = H9dee1a04._se_v1("").intern();
        String tag = H9dee1a04._se_v1("").intern();
        // Push is off: log the command, report code 1020 and drop the message.
        if (!isEnablePush) {
            Logger.d(tag, H9dee1a04._se_v1("").intern() + pushCommand + "");
            com.vivo.push.command.ExtrasCommand extrasCommand = new com.vivo.push.command.ExtrasCommand(1020L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(unvarnishedMessageCommand.getTimestamp()));
            String appId = com.vivo.push.util.ContextUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushManager.getInstance().sendCommand(extrasCommand);
            return;
        } else if (PushManager.getInstance().isVerifyEnabled() && !verifySignature(com.vivo.push.util.ContextUtil.getVerifyKey(this.context), unvarnishedMessageCommand.getPayload(), unvarnishedMessageCommand.getLabel())) {
            // Connected, but the message failed verification
            com.vivo.push.command.ExtrasCommand extrasCommand = new com.vivo.push.command.ExtrasCommand(1021L);
            // This branch is reached only when isVerifyEnabled is true and the payload and label
            // fail against the app's verify key; it reports code 1021.
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(unvarnishedMessageCommand.getTimestamp()));
            String appId = com.vivo.push.util.ContextUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushManager.getInstance().sendCommand(extrasCommand);
            return;
        } else {
            // A verified command without a message is only logged, and nothing is reported.
            UnvarnishedMessage message = unvarnishedMessageCommand.getMessage();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                Logger.d(tag, H9dee1a04._se_v1("").intern() + targetType + H9dee1a04._se_v1("").intern() + tragetContent);
                // Posted to the main looper, so the app's onTransmissionMessage runs on the main
                // thread, while notification display stays on the worker thread.
                com.vivo.push.TaskExecutor.post(new com.vivo.push.click.MessageDispatchTask(this, message));
                return;
            }
            Logger.error(tag, "");
            return;
        }
    }
}
