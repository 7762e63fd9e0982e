/*
 * Notification template with no style override, so show posts only the plain title and text.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Notification template. */
public class StandardNotification extends AbstractNotification {

    public StandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
