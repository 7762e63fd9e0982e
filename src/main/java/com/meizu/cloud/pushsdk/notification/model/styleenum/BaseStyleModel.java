package com.meizu.cloud.pushsdk.notification.model.styleenum;

/** Base style of a notification as the message codes it. */
public enum BaseStyleModel {
    FLYME(0), PURE_PICTURE(1), ANDROID(2);

    private final int code;

    BaseStyleModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
