/*
 * Builds one text line from a message, optional arguments and an optional trailing throwable, then
 * writes it to the Android log; the five public methods differ only in level.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Arrays;

public class Logger {
    public static void v(String tag, String msg, Object... args) {
        println(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        println(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        println(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        println(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        println(Log.ERROR, tag, msg, args);
    }

    // A trailing throwable is printed with its stack, other arguments follow the message.
    private static void println(int level, String tag, String msg, Object... args) {
        // String.valueOf turns a null message into "null" instead of failing.
        StringBuilder text = new StringBuilder(String.valueOf(msg));
        int count = args.length;
        Throwable throwable = null;
        // Only the last argument is checked, so a throwable in any other position is printed with
        // the other arguments through toString.
        if (count > 0 && args[count - 1] instanceof Throwable) {
            throwable = (Throwable) args[count - 1];
            count--;
        }
        if (count > 0) {
            // Example: msg "sent" with args (3, "x", ex) gives "sent [3, x]", then a newline and
            // ex's stack trace.
            text.append(' ').append(Arrays.toString(Arrays.copyOf(args, count)));
        }
        if (throwable != null) {
            text.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(level, tag, text.toString());
    }
}
