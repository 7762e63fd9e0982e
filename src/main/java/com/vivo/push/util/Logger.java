/*
 * Static wrappers over android.util.Log. The developer-facing methods, logWithContext and the two
 * that call it, print only while the static debug flag is on.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The push SDK's log. */
public class Logger {
    /**
     * Off until setDebug(true) is called.
     */
    private static boolean debug;

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Same output as d.
     */
    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logException(String tag, Throwable throwable) {
        // The throwable must be non-null. A null message from it is logged as the text null.
        error(tag, throwable.getMessage(), throwable);
    }

    /** A line for the app's developer, shown in debug mode only. */
    public static void logWithContext(Context context, String message) {
        if (debug) {
            // Tagged with the app's package name. logSuccess and logFailure go through here, so
            // they also print only in debug mode.
            Log.i(context.getPackageName(), String.valueOf(message));
        }
    }

    public static void logSuccess(Context context, String message) {
        logWithContext(context, message);
    }

    public static void logFailure(Context context, String message) {
        logWithContext(context, message);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
