package com.igexin.push.message;

/** A message kept as its raw body: the body bytes and their length. */
public class PushMessage extends MessageBase {

    public byte[] data = new byte[0];
    public int length;

    @Override
    public void parseFrom(byte[] data) {
        this.data = data == null ? new byte[0] : data;
        length = this.data.length;
    }

    @Override
    public byte[] toBytes() {
        return data;
    }
}
