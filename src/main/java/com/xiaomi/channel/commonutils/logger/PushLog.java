/*
 * Writes the push SDK's messages to Android's log under one tag, at info, warning or error level.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The push SDK's log. */
public class PushLog {
    private static final String TAG = "mipush";

    public static void info(String message) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }

    public static void error(Throwable e) {
        // The message is empty, so only the stack trace carries information.
        Log.e(TAG, "", e);
    }
}
