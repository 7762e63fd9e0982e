/*
 * Notification template that keeps the base behaviour: show posts plain title and text with no
 * extra style.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.AbstractNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Notification template. */
public class ExpandablePicNotification extends AbstractNotification {

    public ExpandablePicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
