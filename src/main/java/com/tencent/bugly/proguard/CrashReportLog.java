package com.tencent.bugly.proguard;

import android.util.Log;

/** The crash reporter's log; {@link #c} turns on its debug output. */
public class CrashReportLog {
    public static String b = "CrashReport";
    public static boolean c = false;

    private static boolean log(int level, String format, Object... args) {
        if (format == null) {
            return false;
        }
        String message = args.length == 0 ? format : String.format(format, args);
        Log.println(level, b, message);
        return true;
    }

    public static boolean b(String format, Object... args) {
        return log(Log.WARN, format, args);
    }

    public static boolean c(String format, Object... args) {
        return log(Log.INFO, format, args);
    }

    public static boolean d(String format, Object... args) {
        return c && log(Log.DEBUG, format, args);
    }

    public static boolean e(String format, Object... args) {
        return log(Log.ERROR, format, args);
    }

    /** Logs a throwable while debug output is on; false where it was not logged. */
    public static boolean b(Throwable e) {
        if (!c) {
            return false;
        }
        Log.w(b, e);
        return true;
    }
}
