/*
 * Formats each log call into one detailed line and passes it to a destination. log writes the
 * time, pid, process name and a level label, then the tag joined to the caller's class and method,
 * then the text from formatMessage. That text is the message with any printed stack trace and
 * re-indented JSON, plus the caller's class and line when no throwable is given. Caller frames are
 * read by a fixed stack index, so callerTag must run from log and callerLocation from
 * formatMessage called by log.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogFormatters;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedFormatter implements ILogFormatter {
    private SimpleDateFormat dateFormat;
    public String tag;
    private ILogDestination destination;
    private String processName;
    /**
     * Stack index read by callerTag, with callerLocation reading the next one; the default 8
     * assumes a fixed number of frames between the logging caller and this class.
     */
    public int stackDepth;

    public DetailedFormatter(Context context, ILogDestination destination) {
        this.dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        this.tag = "";
        this.processName = "";
        this.stackDepth = 8;

        this.destination = LogFormatters.wrap(destination);
        // Resolved once here from the application context and reused for every line.
        this.processName = currentProcessName(context.getApplicationContext());
    }

    /**
     * Cuts the class name after the last match of a decoded separator; with no match, -1 plus 1
     * gives 0 and the full name is kept. A stack shallower than stackDepth throws, which is caught
     * and yields an empty string.
     */
    private String callerTag() {
        try {
            String format = StringDecoder._se_v1("").intern();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[this.stackDepth];
            String className = stackTraceElement.getClassName();
            int classNameTail = className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1;
            return String.format(format, className.substring(classNameTail), stackTraceElement.getMethodName());
        } catch (Throwable ignore) {
            //ignore
        }
        return "";
    }

    /**
     * With no pid match, or if the lookup throws, the decoded default set on the first line is
     * returned.
     */
    private static String currentProcessName(Context context) {
        String processName = StringDecoder._se_v1("").intern();
        try {
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        } catch (Throwable ignore) {
            //ignore
        }
        return processName;
    }

    /**
     * Message plus throwable gives the message, a separator and the trace; a throwable alone gives
     * just the trace; null or empty text becomes a decoded default.
     */
    private String formatMessage(String message, Throwable t) {
        if (null != t && null != message) {
            message = message + StringDecoder._se_v1("").intern() + stackTraceToString(t);
        }
        if (null != t && null == message) {
            message = stackTraceToString(t);
        }
        message = TextUtils.isEmpty(message) ? StringDecoder._se_v1("").intern() : message;
        message = message.trim();
        // Delimited text is re-printed with an indent of 2 if it parses as a JSON object, and a
        // failed parse leaves it unchanged. The array check below then runs on this result.
        if (message.startsWith(StringDecoder._se_v1("").intern())
                && message.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONObject json = new JSONObject(message);
                message = json.toString(2);
            } catch (Throwable ignore) {
                //ignore
            }
        }
        if (message.startsWith(StringDecoder._se_v1("").intern())
                && message.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONArray array = new JSONArray(message);
                message = array.toString(2);
            } catch (Throwable ignore) {
                //ignore
            }
        }
        String location = callerLocation();
        // The caller location is appended only when there is no throwable.
        return null == t ? message + StringDecoder._se_v1("").intern() + location : message;
    }

    private static String stackTraceToString(Throwable t) {
        if (null == t) {
            return "";
        }
        // walks the cause chain without using it
        Throwable cause = t;
        while (null != cause) {
            cause = cause.getCause();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter writer = new PrintWriter(baos, false);
        // printStackTrace also prints the cause chain, and the flush is needed because the writer
        // was built without auto-flush.
        t.printStackTrace(writer);
        writer.flush();
        return baos.toString();
    }

    /**
     * Same frame logic as callerTag one level deeper, formatted with the line number, which
     * getLineNumber reports as negative when the frame lacks line data.
     */
    private String callerLocation() {
        try {
            String format = StringDecoder._se_v1("").intern();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[this.stackDepth + 1]; // reached through formatMessage, one frame below callerTag
            String className = stackTraceElement.getClassName();
            int classTail = className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1;
            int line = stackTraceElement.getLineNumber();
            return String.format(format, className.substring(classTail) + StringDecoder._se_v1("").intern(),
                    line);
        } catch (Throwable ignore) {
            //ignore
        }
        return "";
    }

    @Override
    public final void log(int priority, String tag, String message, Throwable t) {
        StringBuilder logBuilder = new StringBuilder();
        String logTime = dateFormat.format(new Date());
        logBuilder.append(logTime).append(StringDecoder._se_v1("").intern()).append(Process.myPid());
        logBuilder.append(StringDecoder._se_v1("").intern()).append(this.processName)
                .append(StringDecoder._se_v1("").intern());
        // level label
        switch (priority) {
            case 1:
                logBuilder.append(StringDecoder._se_v1("").intern());
                break;
            case 2:
                logBuilder.append(StringDecoder._se_v1("").intern());
                break;
            case 3:
                logBuilder.append(StringDecoder._se_v1("").intern());
                break;
            case 4:
                logBuilder.append(StringDecoder._se_v1("").intern());
                break;
            case 5:
                logBuilder.append(StringDecoder._se_v1("").intern());
                break;
            // Priorities outside 1 to 5 get a default label.
            default:
                logBuilder.append(StringDecoder._se_v1("").intern());
        }
        logBuilder.append(StringDecoder._se_v1("").intern());
        String location = callerTag();
        String currentTag = TextUtils.isEmpty(tag) ? this.tag : tag;
        // An explicit tag wins over the field. If both are empty the caller location alone is the
        // tag; otherwise the two are joined.
        currentTag = TextUtils.isEmpty(currentTag) ? location : currentTag + StringDecoder._se_v1("").intern() + location;
        logBuilder.append(currentTag).append(StringDecoder._se_v1("").intern());
        logBuilder.append(formatMessage(message, t));
        String finalLog = logBuilder.toString();
        // Adds the decoded suffix only when it is missing, so it is not doubled.
        if (!finalLog.endsWith(StringDecoder._se_v1("").intern())) {
            finalLog = finalLog + StringDecoder._se_v1("").intern();
        }
        // The destination receives the original tag argument, not the composed one, which exists
        // only inside finalLog.
        this.destination.log(priority, tag, finalLog);
    }
}
