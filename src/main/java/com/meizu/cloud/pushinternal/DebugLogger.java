/*
 * Writes each debug, info and error line twice, to logcat through android.util.Log and to the
 * sdk's LogManager, with the same tag and message in both.
 */
package com.meizu.cloud.pushinternal;

import android.util.Log;

import com.meizu.cloud.pushsdk.log.LogManager;

/** Debug log of the push sdk: goes to logcat and to the sdk's log file. */
public class DebugLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
        LogManager.getInstance().logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        LogManager.getInstance().logInfo(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
        LogManager.getInstance().logError(tag, message);
    }

    /**
     * The throwable goes to both outputs, so logcat also prints its stack trace.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
        LogManager.getInstance().logException(tag, message, throwable);
    }
}
