/*
 * Logs debug and error lines under one tag; String.valueOf turns a null message into "null".
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** The push SDK's log. */
public class LogUtil {
    private static final String TAG = "mcssdk";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
