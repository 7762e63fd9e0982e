/*
 * Routes diagnostic text two ways: the private tag-based helpers print to Android's log only while
 * the public enabled flag is set, and log() adds a timestamp to a formatted message and hands it
 * to a file-backed Logger. The Logger is built lazily on the first log() call that passes the
 * gate, using the context from CoreConfig or, failing that, one found by InvokeUtil. Each thread
 * gets its own date formatter from a ThreadLocal.
 */
package com.igexin.base.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.util.LocalStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUtil {
    public static final String EMPTY = "";
    public static boolean enabled = false;
    private static Logger logger;
    private static boolean initialized;
    /**
     * Tags whose debug and info output is suppressed; warn and error do not consult this list.
     */
    private static final List<String> filterTags;
    /**
     * One formatter per thread, because SimpleDateFormat keeps mutable state and is not safe to
     * share across threads.
     */
    private static final ThreadLocal<DateFormat> dateFormat;

    static {
        filterTags = new ArrayList<>();
        filterTags.add(StringDecoder.decode("").intern());
        filterTags.add(StringDecoder.decode("").intern());
        filterTags.add(StringDecoder.decode("").intern());

        dateFormat = new ThreadLocal<DateFormat>() {

            @SuppressLint("SimpleDateFormat")
            private DateFormat createFormat() {
                return new SimpleDateFormat(StringDecoder.decode("").intern());
            }

            @Override
            @SuppressLint("SimpleDateFormat")
            public final DateFormat initialValue() {
                return new SimpleDateFormat(StringDecoder.decode("").intern());
            }
        };
    }

    public static void disableLog() {
        // The field is read once into a local so the null check and the call use the same
        // reference.
        Logger logger = LogUtil.logger;
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static void debug(String tag, String msg) {
        if (enabled && tag != null && !filterTags.contains(tag)) {
            Log.d(tag, msg);
        }
    }

    public static void log(String format, Object... args) {
        // Logging proceeds when enabled is set, or when CoreConfig allows it and its expiry time
        // in epoch milliseconds has not passed; e.g. with enabled false, logEnabled true and
        // logExpireTime earlier than now, the call returns at once.
        if (!enabled && (!CoreConfig.logEnabled || CoreConfig.logExpireTime < System.currentTimeMillis()))
            return;

        // The outer check avoids locking once set up, and the inner check stops two threads from
        // both building a Logger. If initLogger returns false, initialized stays false and the
        // next call tries again.
        if (!initialized) {
            synchronized (LogUtil.class) {
                if (!initialized) {
                    initialized = initLogger();
                }
            }
        }

        if (logger != null) {
            // String.format runs only when arguments are given, so a format with no arguments is
            // passed through as it is.
            String message = (args.length > 0) ? String.format(format, args) : format;
            String timestamp = dateFormat.get().format(new Date());
            // The final line is the timestamp, then a decoded separator, then the message.
            String finalMessage = timestamp + StringDecoder.decode("").intern() + message;

            logger.log(finalMessage);
        }
    }

    private static void init() {
    }

    private static void info(String tag, String s) {
        if (enabled && tag != null && !filterTags.contains(tag)) {
            Log.i(tag, s);
        }
    }

    private static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * Returns false and leaves logger null when no context is found, so log() writes nothing until
     * a later call succeeds.
     */
    private static boolean initLogger() {
        Context context = CoreConfig.context;
        if (context == null) {
            context = InvokeUtil.findAppContext();
            if (context == null) {
                return false;
            }
        }

        // The path joins LocalStore's external directory, the package name and a decoded suffix,
        // so each package writes to its own location.
        String outputPath = LocalStore.getExternalDir(context) + context.getPackageName() + StringDecoder.decode("").intern();
        logger = new Logger.Builder().setPath(outputPath).enableLog(true).build();

        return true;
    }

    private static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    private static void trace(String tag, String msg) {
        // Only the tag is forwarded, and log() treats it as the format string.
        log(tag);
    }
}
