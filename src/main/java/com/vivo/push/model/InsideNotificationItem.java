package com.vivo.push.model;

/** A notification as the push service sends it: what it shows and where a click leads. */
public class InsideNotificationItem {
    private String title;
    private String content;
    private int targetType;
    private String targetContent;
    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTragetContent() {
        return targetContent;
    }

    public void setTragetContent(String targetContent) {
        this.targetContent = targetContent;
    }
}
