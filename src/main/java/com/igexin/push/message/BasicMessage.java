package com.igexin.push.message;

/** The empty type-0 message: the client's heartbeat ping and the server's answer to it. */
public class BasicMessage extends MessageBase {

    public static final int TYPE = 0;

    public BasicMessage() {
        type = TYPE;
    }

    @Override
    public void parseFrom(byte[] data) {
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }
}
