/*
 * Removes a shown notification by its id through the system NotificationManager, and does nothing
 * when the service is unavailable.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.app.NotificationManager;
import android.content.Context;

/** Cancels notifications that the push service shows. */
public class NotificationShower {
    private final Context context;

    public NotificationShower(Context context) {
        this.context = context;
    }

    public void cancelNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // cancel(id) matches only notifications posted with a null tag, so a notification
            // shown under a key from NotificationInfo is not removed here.
            manager.cancel(notificationId);
        }
    }
}
