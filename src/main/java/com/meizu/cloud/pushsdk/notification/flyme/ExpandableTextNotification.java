/*
 * Template that overrides only the style hook, giving the notification a big-text style so the
 * expanded view shows the whole content.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.AbstractNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Notification template that expands to the whole text. */
public class ExpandableTextNotification extends AbstractNotification {

    public ExpandableTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
        // The collapsed view keeps the content line that show set. The big text repeats the same
        // content for the expanded view.
        notification.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
