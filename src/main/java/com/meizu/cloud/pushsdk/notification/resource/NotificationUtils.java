/*
 * Cancels the app's notifications through the system NotificationManager, by id, by tag or all at
 * once. Each public method fetches the manager from the context and does nothing when that is
 * null. The packageName arguments are passed along but never read by these methods.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/** Cancels the notifications this app shows for a package. */
public class NotificationUtils {

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The key is used as the notification tag, so this behaves exactly like
     * clearNotificationByTag.
     */
    public static void cancelNotificationByKey(Context context, String packageName, String key) {
        clearNotificationByTag(context, packageName, key);
    }

    public static void cancelNotificationById(Context context, String packageName, int id) {
        clearNotificationById(context, packageName, id);
    }

    /**
     * cancel(id) removes only a notification posted with this id and no tag, so tagged
     * notifications with the same id remain.
     */
    public static void clearNotificationById(Context context, String packageName, int id) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    // Cancels every shown notification that has the tag (the notification key).
    public static void clearNotificationByTag(Context context, String packageName, String tag) {
        NotificationManager manager = manager(context);
        // A null or empty tag matches nothing, so it returns before scanning the shown
        // notifications.
        if (manager == null || TextUtils.isEmpty(tag)) {
            return;
        }
        // Every shown notification with an equal tag is cancelled by its own tag and id pair, so
        // several ids under one tag are all removed.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (tag.equals(notification.getTag())) {
                manager.cancel(tag, notification.getId());
            }
        }
    }

    public static void clearAllNotifications(Context context, String packageName) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            // Removes every notification this app has posted, whatever its id or tag.
            manager.cancelAll();
        }
    }

    public static void clearAllNotificationsCompat(Context context) {
        clearAllNotifications(context, context.getPackageName());
    }
}
