/*
 * Posts, cancels and withdraws the app's push notifications on one channel named push. A message's
 * id, cast to int, is used as the notification id. That lets repealNotifyById find what
 * pushNotification showed, and lets a repeated message replace its earlier notification.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import com.vivo.push.model.InsideNotificationItem;

import java.util.List;

/** Shows, cancels and takes back the push notifications; a message's id is its notification's id. */
public class NotifyAdapterUtil {
    public static final String CHANNEL = "push";

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Cancels every notification this app has shown, not only push ones.
     */
    public static void cancelNotify(Context context) {
        manager(context).cancelAll();
    }

    /** Takes back the notification of a message; false where it is not shown. */
    public static boolean repealNotifyById(Context context, long msgId) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // The cast keeps only the low 32 bits of the id, so two ids that share those bits map
            // to the same notification. For example, 4294967297 becomes 1.
            if (shown.getId() == (int) msgId) {
                manager.cancel((int) msgId);
                return true;
            }
        }
        return false;
    }

    /** Shows a message's notification, with its icon and picture where they were fetched. */
    public static void pushNotification(Context context, List<Bitmap> bitmaps, InsideNotificationItem item, long msgId) {
        NotificationManager manager = manager(context);
        // Runs on every call; creating a channel whose id already exists does not add a second
        // one.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setAutoCancel(true);
        // The first bitmap is the large icon and the second the expanded picture. Either one may
        // be missing or null, and is then skipped.
        if (bitmaps != null && bitmaps.size() > 0 && bitmaps.get(0) != null) {
            builder.setLargeIcon(bitmaps.get(0));
        }
        if (bitmaps != null && bitmaps.size() > 1 && bitmaps.get(1) != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmaps.get(1)));
        }
        // Posting with an id already shown replaces that notification.
        manager.notify((int) msgId, builder.build());
    }
}
