package com.igexin.push.core.wake;

/** A message waiting to be shown by the wake activity, kept under its key in WakeManager. */
public class PendingMessage {
    private final Long key;
    private final String messageId;

    public PendingMessage(Long key, String messageId) {
        this.key = key;
        this.messageId = messageId;
    }

    public Long getKey() {
        return key;
    }

    public String getMessageId() {
        return messageId;
    }
}
