package com.igexin.push.message;

/** A push-channel message: its type code and its body bytes in and out. */
public abstract class MessageBase {
    public int type;

    public abstract void parseFrom(byte[] data);

    public abstract byte[] toBytes();
}
