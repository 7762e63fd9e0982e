package com.vivo.push.model;

/** The app's push account: where the push service answers it, and whether it is turned off. */
public class PushAccountInfo {
    private final String receiverAction;
    private final boolean disabled;

    public PushAccountInfo(String receiverAction, boolean disabled) {
        this.receiverAction = receiverAction;
        this.disabled = disabled;
    }

    public String getReceiverAction() {
        return receiverAction;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
