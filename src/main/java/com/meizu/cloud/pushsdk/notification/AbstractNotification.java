/*
 * Base for the notification templates. show builds a system notification from the message title
 * and content with the builder's small icon, and lets the subclass add its style through
 * applyStyle. It then posts the notification under the id and key that NotificationInfo reads from
 * the message.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.NotificationInfo;

/** Shows a message as a system notification; templates add their style. */
public abstract class AbstractNotification implements BaseNotification {
    static final String CHANNEL_ID = "push";
    protected final Context context;
    protected final PushNotificationBuilder builder;

    protected AbstractNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    /**
     * Hook for subclasses. By default it adds nothing, so a template that does not override it
     * shows plain title and text.
     */
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder notification;
        // Android 8 and later require a channel. Creating a channel with the same id again does
        // not duplicate it, so the channel is created on every show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(context);
        }
        notification.setSmallIcon(builder.getSmallIcon())
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true);
        applyStyle(notification, message);
        NotificationInfo info = NotificationInfo.parse(message);
        // With a null key the notification posts without a tag. Two messages with the same id then
        // replace each other, and by default that id is the hash code of the task id.
        manager.notify(info.getNotificationKey(), info.getNotificationId(), notification.build());
    }
}
