package com.igexin.push.message;

/** The server's type-5 login result, kept as its raw body. */
public class LoginResultMessage extends PushMessage {

    public static final int TYPE = 5;

    public LoginResultMessage() {
        type = TYPE;
    }
}
