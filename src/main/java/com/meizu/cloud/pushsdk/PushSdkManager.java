/*
 * Lazily builds one process-wide instance that holds a ServiceIntentSender bound to the
 * application context, used to hand intents to the notification service.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.base.service.ServiceIntentSender;

/** The app side of the sdk: how it hands intents to the notification service. */
public class PushSdkManager {
    private static PushSdkManager instance;
    private final ServiceIntentSender serviceIntentSender;

    private PushSdkManager(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity or
        // other short-lived context passed in.
        serviceIntentSender = new ServiceIntentSender(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context given on later
     * calls is ignored.
     */
    public static synchronized PushSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushSdkManager(context);
        }
        return instance;
    }

    public ServiceIntentSender getServiceIntentSender() {
        return serviceIntentSender;
    }
}
