package com.igexin.push.message;

/** The server's type-37 register result, kept as its raw body. */
public class RegisterResultMessage extends PushMessage {

    public static final int TYPE = 37;

    public RegisterResultMessage() {
        type = TYPE;
    }
}
