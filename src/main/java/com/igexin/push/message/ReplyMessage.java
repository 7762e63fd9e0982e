package com.igexin.push.message;

/** The server's type-97 reply: a result code in the first body byte (0 is ok). */
public class ReplyMessage extends MessageBase {

    public static final int TYPE = 97;
    public int code = -1;

    public ReplyMessage() {
        type = TYPE;
    }

    @Override
    public void parseFrom(byte[] data) {
        if (data != null && data.length > 0) {
            code = data[0];
        }
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) code};
    }
}
