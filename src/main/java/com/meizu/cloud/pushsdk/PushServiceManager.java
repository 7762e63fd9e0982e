/*
 * Lazily builds one process-wide instance that holds the NotificationShower, bound to the
 * application context, used by the push service side.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.notification.NotificationShower;

/** The push service side of the sdk: its notification shower. */
public class PushServiceManager {
    private static PushServiceManager instance;
    private final NotificationShower notificationShower;

    private PushServiceManager(Context context) {
        // The application context is kept so the singleton does not pin a short-lived context that
        // was passed in.
        notificationShower = new NotificationShower(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context given on later
     * calls is ignored.
     */
    public static synchronized PushServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceManager(context);
        }
        return instance;
    }

    public NotificationShower getNotificationShower() {
        return notificationShower;
    }
}
