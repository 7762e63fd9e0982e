/*
 * Notification variant with no added behaviour: it forwards its context and builder to
 * AbstractNotification and uses everything that class provides.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.AbstractNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Notification template. */
public class AndroidVideoNotification extends AbstractNotification {

    public AndroidVideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
