package com.igexin.push.message;

import java.nio.charset.StandardCharsets;

/** The client's bind request: the app id it binds the session to, as the UTF-8 body (empty when the app has none). */
public class BindRequest extends MessageBase {

    public String appId = "";

    @Override
    public void parseFrom(byte[] data) {
        appId = new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] toBytes() {
        return appId == null ? new byte[0] : appId.getBytes(StandardCharsets.UTF_8);
    }
}
