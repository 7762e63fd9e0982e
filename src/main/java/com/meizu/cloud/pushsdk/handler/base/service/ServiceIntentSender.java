/*
 * Starts a service with the given intent and catches any exception, so a failed start is only
 * logged with the target package name.
 */
package com.meizu.cloud.pushsdk.handler.base.service;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Starts the notification service of a package with an intent. */
public class ServiceIntentSender {
    private final Context context;

    public ServiceIntentSender(Context context) {
        this.context = context;
    }

    public void send(Intent intent, String packageName) {
        try {
            // packageName does not steer the start; the intent alone decides which service runs.
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e("ServiceIntentSender", "start service for " + packageName + " failed: " + e.getMessage());
        }
    }
}
