package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

/** The vendor push client, as far as the push core calls it: its command names and clearing its notifications. */
public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    /** Clears every notification this app has posted. */
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
