/*
 * Notification template that overrides nothing, so it shows the message exactly as the base show
 * builds it.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.AbstractNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Notification template. */
public class ExpandableStandardNotification extends AbstractNotification {

    public ExpandableStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
