/*
 * Formats log calls without a header. log builds a tag from the explicit tag, the field tag and
 * the caller's class and method. formatMessage adds any stack trace, re-indents JSON text and
 * appends the caller's line when there is no throwable, and both results go to the destination.
 * Frames are read by a fixed stack index, so callerTag must be called from log and callerLocation
 * from formatMessage within log.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.util.LogFormatters;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleFormatter implements ILogFormatter {
    public String tag;
    private ILogDestination destination;
    public int stackDepth;

    public SimpleFormatter(ILogDestination destination) {
        this.tag = "";
        // Default stack index of the caller frame; callerLocation reads stackDepth plus one, so
        // both move together when it is changed.
        this.stackDepth = 8;

        this.destination = LogFormatters.wrap(destination);
    }

    public SimpleFormatter() {
        // Without an argument, output goes to a new DefaultLogDestination.
        this(new DefaultLogDestination());
    }

    private String callerTag() {
        try {
            String format = StringDecoder._se_v1("").intern();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[this.stackDepth];
            String className = stackTraceElement.getClassName();
            // No separator match gives -1 plus 1, which is 0, so the full class name is kept; a
            // too-shallow stack yields an empty string.
            int classNameTail = className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1;
            return String.format(format, className.substring(classNameTail), stackTraceElement.getMethodName());
        } catch (Throwable ignore) {
            //ignore
        }
        return "";
    }

    private String formatMessage(String message, Throwable t) {
        if (null != t && null != message) {
            message = message + StringDecoder._se_v1("").intern() + stackTraceToString(t);
        }
        if (null != t && null == message) {
            message = stackTraceToString(t);
        }
        // Null or empty text left after the throwable handling above becomes a decoded default
        // before trimming.
        message = TextUtils.isEmpty(message) ? StringDecoder._se_v1("").intern() : message;
        message = message.trim();
        if (message.startsWith(StringDecoder._se_v1("").intern())
                && message.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONObject json = new JSONObject(message);
                message = json.toString(2);
            } catch (Throwable ignore) {
                //ignore
            }
        }
        // Runs on the output of the object step; a failed JSON parse in either step leaves the
        // text unchanged.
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
        // The writer has no auto-flush, so the flush below must come before reading the buffer.
        t.printStackTrace(writer);
        writer.flush();
        return baos.toString();
    }

    private String callerLocation() {
        try {
            String format = StringDecoder._se_v1("").intern();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[this.stackDepth + 1]; // reached through formatMessage, one frame below callerTag
            String className = stackTraceElement.getClassName();
            int classTail = className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1;
            // getLineNumber is negative when the frame has no line data, and that value is
            // formatted as is.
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
        String location = callerTag();
        tag = TextUtils.isEmpty(tag) ? this.tag : tag;
        // If both tags are empty, the caller location alone is the tag; otherwise tag and location
        // are joined, and this composed tag is what the destination receives.
        tag = TextUtils.isEmpty(tag) ? location : tag + StringDecoder._se_v1("").intern() + location;
        String finalMessage = formatMessage(message, t);
        this.destination.log(priority, tag, finalMessage);
    }
}
