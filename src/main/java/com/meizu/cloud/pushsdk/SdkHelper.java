/*
 * Saves the time of the last request handed to the push service in the "push_sdk" preferences and
 * logs which package sent it.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Bookkeeping of requests handed to the push service. */
public class SdkHelper {

    public static void onRequestSent(Context context) {
        // apply writes asynchronously, so the time may reach disk after this method returns.
        context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).edit()
                .putLong("lastRequestTime", System.currentTimeMillis()).apply();
        DebugLogger.i("SdkHelper", "request handed to the push service by " + context.getPackageName());
    }
}
