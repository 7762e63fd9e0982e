/*
 * Thin static wrappers over Android's Log: info, log and logMessage write at info level,
 * logWarning at warn level, and error, logError and logThrowable at error level, with the
 * three-argument forms also passing the throwable's stack trace.
 */
package com.huawei.updatesdk.framework.common.log.impl.writer;

import android.util.Log;

public class HiLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void logThrowable(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
