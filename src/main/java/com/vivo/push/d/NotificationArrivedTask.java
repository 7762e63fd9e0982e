/*
 * Handles a notification pushed by the service: it checks that the app can take it, sends a
 * StringCommand carrying the message timestamp, checks that push is on and that the signature
 * holds, then hands the item to NotificationDisplayTask on the worker thread. Each refusal is
 * reported back as an ExtrasCommand with its own code (2101, 1020, 1021) and a map of the
 * timestamp and, when known, the app id. The static accessors a through r each return the task's
 * context for NotificationDisplayTask and NotificationDisplayListener. Interface a is the callback
 * pair that NotificationDisplayListener implements and passes to ImageDownloadTask.
 */
package com.vivo.push.d;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.PushManager;
import com.vivo.push.click.NotifyPermissionTask;
import com.vivo.push.util.Logger;
import com.vivo.push.model.InsideNotificationItem;

import java.util.HashMap;

public final class NotificationArrivedTask extends NotifyPermissionTask {

    /**
     * NotificationDisplayListener implements both methods; ImageDownloadTask receives it and
     * decides which one runs.
     */
    public interface a {
        void a();

        void b();
    }

    public NotificationArrivedTask(com.vivo.push.PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Returns the task's context; b through r do the same and are used at separate call sites in
     * NotificationDisplayTask and NotificationDisplayListener.
     */
    public static Context a(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context b(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context c(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context d(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context e(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context f(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context g(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context h(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context i(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context j(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context k(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context l(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context m(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context n(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context o(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context p(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context q(NotificationArrivedTask task) {
        return task.context;
    }

    public static Context r(NotificationArrivedTask task) {
        return task.context;
    }

    @Override // NotifyPermissionTask
    public final void execute(com.vivo.push.PushCommand cmd) {
        // Log tag; the map keys and log texts below also come from H9dee1a04._se_v1.
        String tag = H9dee1a04._se_v1("").intern();
        // A null command is only logged, and nothing is reported to the service.
        if (cmd == null) {
            Logger.error(tag, "");
            return;
        }
        // Push counts as on unless clearPush has stored false; it is read once and used both in
        // the log line and in the branch below.
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // Unchecked cast; create sends only type 4 here, so the command is expected to be a
        // NotificationItemCommand and any other type would throw.
        com.vivo.push.command.NotificationItemCommand notificationItemCommand = (com.vivo.push.command.NotificationItemCommand) cmd;
        // These two keys name the app id and the timestamp in every report map built below.
        String appIdKey = H9dee1a04._se_v1("").intern();
        String timestampKey = H9dee1a04._se_v1("").intern();
        // An app status other than 1 means the app cannot take the message: code 2101 is reported
        // and the method returns before the StringCommand is sent.
        if (com.vivo.push.util.AppUtils.getAppStatus(this.context, this.context.getPackageName()) != 1) {
            com.vivo.push.command.ExtrasCommand extrasCommand = new com.vivo.push.command.ExtrasCommand(2101L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(notificationItemCommand.getTimestamp()));
            // The app id is left out when it is empty or null, so the map may hold only the
            // timestamp.
            String appId = com.vivo.push.util.ContextUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushManager.getInstance().sendCommand(extrasCommand);
            return;
        }
        // Sent on every status-1 path before push state or signature are checked, so messages
        // refused later still produce it.
        PushManager.getInstance().sendCommand(new com.vivo.push.command.StringCommand(String.valueOf(notificationItemCommand.getTimestamp())));
        Logger.d(tag, H9dee1a04._se_v1("").intern() + this.context.getPackageName() + H9dee1a04._se_v1("").intern() + isEnablePush);
        // Push is off: report code 1020 and drop the message.
        if (!isEnablePush) {
            com.vivo.push.command.ExtrasCommand extrasCommand = new com.vivo.push.command.ExtrasCommand(1020L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(notificationItemCommand.getTimestamp()));
            String appId = com.vivo.push.util.ContextUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushManager.getInstance().sendCommand(extrasCommand);
        } else if (!PushManager.getInstance().isVerifyEnabled() || verifySignature(com.vivo.push.util.ContextUtil.getVerifyKey(this.context), notificationItemCommand.getJson(), notificationItemCommand.getLabel())) {
            InsideNotificationItem item = notificationItemCommand.getItem();
            // A verified command without an item is logged, and event 1027 is recorded through
            // StatsUtil instead of being sent as an ExtrasCommand.
            if (item != null) {
                int targetType = item.getTargetType();
                String tragetContent = item.getTragetContent();
                Logger.d(tag, H9dee1a04._se_v1("").intern() + targetType + H9dee1a04._se_v1("").intern() + tragetContent);
                NotificationDisplayTask notificationDisplayTask = new NotificationDisplayTask(this, item, notificationItemCommand);
                // TaskExecutor has one worker thread, so display work, including the app's
                // onNotificationMessageArrived, runs one notification at a time in the order
                // submitted.
                com.vivo.push.TaskExecutor.execute(notificationDisplayTask);
                return;
            }
            Logger.error(tag, H9dee1a04._se_v1("").intern());
            Logger.logWithContext(this.context, H9dee1a04._se_v1("").intern() + notificationItemCommand.getTimestamp());
            com.vivo.push.util.StatsUtil.reportEvent(this.context, notificationItemCommand.getTimestamp(), 1027L);
        } else {
            // Connected, but the message failed verification
            com.vivo.push.command.ExtrasCommand extrasCommand = new com.vivo.push.command.ExtrasCommand(1021L);
            // Verification failed: report code 1021 with the same timestamp and app id map.
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(notificationItemCommand.getTimestamp()));
            String appId = com.vivo.push.util.ContextUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushManager.getInstance().sendCommand(extrasCommand);
        }
    }
}
