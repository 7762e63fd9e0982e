/*
 * Formats records into a LogEntry and hands the header and body to one static LogcatPrinter shared
 * by every instance. log and logWithThrowable drop records below the level set by init, which is 4
 * by default. info always prints at level 4 and puts a line break between the header and body.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class Logger {
    public static final LogPrinter printer = new LogcatPrinter();
    public String tag;
    /**
     * The minimum level that log and logWithThrowable print; isLoggable passes any level equal to
     * or above it.
     */
    public int level = 4;

    public final LogEntry buildEntry(int level, String subTag, String str, Throwable th) {
        LogEntry build = new LogEntry(8, this.tag, level, subTag);
        build.append(str);
        build.appendThrowable(th);
        return build;
    }

    public void log(int level, String subTag, String str) {
        if (isLoggable(level)) {
            LogEntry buildEntry = buildEntry(level, subTag, str, null);
            String header = buildEntry.getHeader();
            String body = buildEntry.getBody();
            LogPrinter logPrinter = printer;
            logPrinter.println(header + body, level, subTag, str);
        }
    }

    public void init(Context context, int level, String globalTag) {
        this.level = level;
        this.tag = globalTag;
        // The printer is static, so each init call on any Logger reinitializes the one printer
        // that all instances use.
        printer.init(context, StringDecoder._se_v1("").intern());
    }

    public void info(String subTag, String str) {
        LogEntry buildEntry = buildEntry(4, subTag, str, null);
        String header = buildEntry.getHeader();
        String body = buildEntry.getBody();
        LogPrinter logPrinter = printer;
        logPrinter.println(header + "\n" + body, 4, subTag, str);
    }

    public boolean isLoggable(int level) {
        return level >= this.level;
    }

    public void logWithThrowable(int level, String subTag, String str, Throwable th) {
        if (isLoggable(level)) {
            LogEntry buildEntry = buildEntry(level, subTag, str, th);
            String header = buildEntry.getHeader();
            String body = buildEntry.getBody();
            LogPrinter logPrinter = printer;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append("\n");
            // The raw message and the stack trace are passed as a separate argument, apart from
            // the formatted header and body.
            stringBuilder.append(Log.getStackTraceString(th));
            logPrinter.println(header + body, level, subTag, stringBuilder.toString());
        }
    }
}
