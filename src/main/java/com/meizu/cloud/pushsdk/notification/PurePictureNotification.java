/*
 * Notification template that adds no style of its own, so show posts plain title and text.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Notification template. */
public class PurePictureNotification extends AbstractNotification {

    public PurePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
