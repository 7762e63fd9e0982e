/*
 * A serializable copy of the message fields that the app's callbacks see, built from a MessageV3
 * by fromMessageV3. Routing packages, device id and click settings are not carried over.
 */
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

/** The message as the app's callbacks get it. */
public class MzPushMessage implements Serializable {
    private String title;
    private String content;
    private String taskId;
    private String pushTimestamp;
    private String selfDefineContentString;

    /**
     * Copies the field values, not the MessageV3 itself, so the result serializes on its own.
     * pushTimestamp is kept for toString, though no getter returns it.
     */
    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        message.title = messageV3.getTitle();
        message.content = messageV3.getContent();
        message.taskId = messageV3.getTaskId();
        message.pushTimestamp = messageV3.getPushTimestamp();
        message.selfDefineContentString = messageV3.getSelfDefineContent();
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title=" + title + ", content=" + content + ", taskId=" + taskId
                + ", pushTimestamp=" + pushTimestamp + ", selfDefineContent=" + selfDefineContentString + "}";
    }
}
