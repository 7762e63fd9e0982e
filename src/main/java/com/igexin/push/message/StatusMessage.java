package com.igexin.push.message;

/** The server's type-20 session status: the status in the first body byte (1 is active). */
public class StatusMessage extends MessageBase {

    public static final int TYPE = 20;
    public int status;

    public StatusMessage() {
        type = TYPE;
    }

    @Override
    public void parseFrom(byte[] data) {
        if (data != null && data.length > 0) {
            status = data[0];
        }
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) status};
    }
}
