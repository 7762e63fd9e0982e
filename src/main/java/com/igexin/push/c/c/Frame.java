package com.igexin.push.c.c;

/**
 * One frame of the push channel between the frame codec and the message codec ({@link com.igexin.push.c.a.MessageCodec}):
 * the message type, the frame flag, the sub type and the message body.
 */
public final class Frame {
    public byte type;
    public int flag;
    public byte subType;
    public byte[] body;
}
