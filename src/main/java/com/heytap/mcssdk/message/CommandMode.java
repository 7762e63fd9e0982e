/*
 * Holds the fields of one command-type push message as plain mutable properties, and reports type
 * 4105 through getType so code holding a BaseMode can tell it apart. Instances start with
 * errorCode at -2 and are filled field by field through setters, as CommandParser does from an
 * Intent. toString joins labels from StringDecoder with the field values for debug logging.
 */
package com.heytap.mcssdk.message;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

public class CommandMode extends BaseMode {
    private static final String EMPTY_STRING = "";
    private String content;
    private String globalId;
    private String messageId;
    private String taskId;
    private int sequence;
    private String appPackage;
    private String extra;

    /**
     * Stays -2 until setErrorCode is called, so -2 means no code was set.
     */
    private int errorCode = -2;

    /**
     * Appends each element followed by a separator from StringDecoder, so the separator also
     * follows the last element. An empty list gives an empty string, a null list throws
     * NullPointerException, and null elements print as "null" through
     * StringBuilder.append(Object).
     */
    public static <T> String joinList(List<T> list) {
        StringBuilder sb = new StringBuilder();
        for (T str : list) {
            sb.append(str);
            sb.append(StringDecoder._se_v1("").intern());
        }
        return sb.toString();
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public void setSequence(int i) {
        this.sequence = i;
    }

    public void setAppPackage(String str) {
        this.appPackage = str;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessageId(String str) {
        this.messageId = str;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String str) {
        this.taskId = str;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    public void setGlobalId(String str) {
        this.globalId = str;
    }


    public int getSequence() {
        return this.sequence;
    }

    public void setContent(String str) {
        this.content = str;
    }

    public String getContent() {
        return this.content;
    }

    public void setExtra(String str) {
        this.extra = str;
    }


    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Matches the 4105 code that CommandParser.parse accepts.
     */
    @Override
    public int getType() {
        return 4105;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * messageId and appPackage are left out, and null fields print as "null".
     */
    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.taskId + ""
                + StringDecoder._se_v1("").intern() + this.globalId + ""
                + StringDecoder._se_v1("").intern() + this.sequence + ""
                + StringDecoder._se_v1("").intern() + this.content + ""
                + StringDecoder._se_v1("").intern() + this.extra + ""
                + StringDecoder._se_v1("").intern() + this.errorCode + "";
    }
}
