package com.igexin.push.core.handler;

import com.igexin.push.message.MessageBase;

/** An action for one type of server message; CommandHandler routes each incoming message to the action for its type. */
public abstract class BaseAction {

    public abstract void onInit();

    public abstract boolean onEvent(Object object);

    public abstract void onDestroy();

    public boolean isPersistent() {
        return false;
    }

    public boolean handle(MessageBase message) {
        return onEvent(message);
    }
}
