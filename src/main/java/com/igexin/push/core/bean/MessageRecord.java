package com.igexin.push.core.bean;

/** An outgoing message kept for resending: id, JSON content, kind, last send time and send count. */
public final class MessageRecord {
    public final long id;
    public final String content;
    public final byte type;
    public long time;
    public int count;

    public MessageRecord(long id, String content, byte type, long time) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.time = time;
    }
}
