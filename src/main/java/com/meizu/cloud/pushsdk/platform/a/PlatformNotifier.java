/*
 * Process-wide singleton that cancels a package's notifications through a NotificationSender. Each
 * call builds a fresh sender aimed at the target package and sets a mode: 2 with a tag, 1 with
 * ids, or 0 with neither. It then runs the sender at once and returns the sender's result.
 */
package com.meizu.cloud.pushsdk.platform.a;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.task.NotificationSender;

/** Asks the push service to cancel notifications that it showed for a package. */
public class PlatformNotifier {
    private static PlatformNotifier instance;
    private final Context context;

    private PlatformNotifier(Context context) {
        // Keeps the application context so that the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context given to
     * later calls is ignored.
     */
    public static synchronized PlatformNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformNotifier(context);
        }
        return instance;
    }

    private NotificationSender sender(String packageName) {
        // no executor: notifications are cancelled at once
        NotificationSender sender = new NotificationSender(context, null, true);
        sender.setTargetPackage(packageName);
        return sender;
    }

    public boolean cancelNotificationByKey(String packageName, String key) {
        NotificationSender sender = sender(packageName);
        sender.setMode(2);
        sender.setTag(key);
        return sender.execute();
    }

    public boolean cancelNotificationByIds(String packageName, int[] ids) {
        NotificationSender sender = sender(packageName);
        sender.setMode(1);
        sender.setIds(ids);
        return sender.execute();
    }

    public boolean clearAllNotifications(String packageName) {
        NotificationSender sender = sender(packageName);
        sender.setMode(0);
        return sender.execute();
    }
}
