package com.igexin.push.message;

import java.nio.charset.StandardCharsets;

/** The client's connect (login) request: its client id as the UTF-8 body. */
public class ConnectRequest extends MessageBase {

    public String clientId = "";

    @Override
    public void parseFrom(byte[] data) {
        clientId = new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] toBytes() {
        return clientId.getBytes(StandardCharsets.UTF_8);
    }
}
