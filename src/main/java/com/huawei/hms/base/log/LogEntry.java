/*
 * Builds one log record. The constructor records time, thread, process and caller location at
 * once. The message text then grows through chained append calls. Header and body are formatted
 * separately or joined by toString, giving roughly "[time level/domain/tag pid:thread file:line]
 * message".
 */
package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogEntry {
    public final StringBuilder message = new StringBuilder();
    public String domain;
    public String fileName;
    public int level;
    public int lineNumber;
    public int pid;
    public int stackDepth;
    public String tag;
    public long threadId;
    public long timestamp;

    public LogEntry(int stackDepth, String tag, int level, String domain) {
        // The domain starts as a fixed default and is replaced only when the caller passes a
        // non-null domain.
        this.domain = StringDecoder._se_v1("").intern();
        this.timestamp = 0;
        this.threadId = 0;
        this.stackDepth = stackDepth;
        this.tag = tag;
        this.level = level;
        if (domain != null) {
            this.domain = domain;
        }
        // Runs in the constructor, so the recorded time and caller frame are those at creation,
        // not at formatting.
        captureCaller();
    }

    /**
     * Levels 3 to 6 match android.util.Log's DEBUG, INFO, WARN and ERROR values and map to fixed
     * names; any other level is printed as its number, so 2 gives "2".
     */
    public static String levelName(int i) {
        if (i == 3) {
            return StringDecoder._se_v1("").intern();
        }
        if (i == 4) {
            return StringDecoder._se_v1("").intern();
        }
        if (i == 5) {
            return StringDecoder._se_v1("").intern();
        }
        if (i != 6) {
            return String.valueOf(i);
        }
        return StringDecoder._se_v1("").intern();
    }

    public <T> LogEntry append(T t) {
        this.message.append(t);
        return this;
    }

    public LogEntry appendThrowable(Throwable th) {
        // The newline puts the stack trace on its own line after whatever message text was
        // appended so far.
        append('\n').append(Log.getStackTraceString(th));
        return this;
    }

    // Records time, thread, process and the calling frame found stackDepth entries down the stack.
    public final LogEntry captureCaller() {
        this.timestamp = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        this.threadId = currentThread.getId();
        this.pid = android.os.Process.myPid();
        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        // The index counts from the top of the array getStackTrace returns, so it depends on how
        // many calls lie between the log call and here. If the stack is too short, fileName stays
        // null and lineNumber 0, and the header shows "null:0".
        if (stackTrace.length > this.stackDepth) {
            StackTraceElement stackTraceElement = stackTrace[this.stackDepth];
            this.fileName = stackTraceElement.getFileName();
            this.lineNumber = stackTraceElement.getLineNumber();
        }
        return this;
    }

    public final StringBuilder appendHeader(StringBuilder stringBuilder) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        stringBuilder.append('[');
        // DateFormat.format accepts a Number and reads it as epoch milliseconds.
        stringBuilder.append(simpleDateFormat.format(Long.valueOf(this.timestamp)));
        String levelName = levelName(this.level);
        stringBuilder.append(' ');
        stringBuilder.append(levelName);
        stringBuilder.append('/');
        stringBuilder.append(this.domain);
        stringBuilder.append('/');
        stringBuilder.append(this.tag);
        stringBuilder.append(' ');
        stringBuilder.append(this.pid);
        stringBuilder.append(':');
        stringBuilder.append(this.threadId);
        stringBuilder.append(' ');
        stringBuilder.append(this.fileName);
        stringBuilder.append(':');
        stringBuilder.append(this.lineNumber);
        stringBuilder.append(']');
        return stringBuilder;
    }

    public final StringBuilder appendBody(StringBuilder stringBuilder) {
        // The leading space separates the body from the closing bracket of the header when both
        // are joined.
        stringBuilder.append(' ');
        stringBuilder.append(this.message.toString());
        return stringBuilder;
    }

    public String getHeader() {
        StringBuilder stringBuilder = new StringBuilder();
        appendHeader(stringBuilder);
        return stringBuilder.toString();
    }

    public String getBody() {
        StringBuilder stringBuilder = new StringBuilder();
        appendBody(stringBuilder);
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        appendHeader(stringBuilder);
        appendBody(stringBuilder);
        return stringBuilder.toString();
    }
}
