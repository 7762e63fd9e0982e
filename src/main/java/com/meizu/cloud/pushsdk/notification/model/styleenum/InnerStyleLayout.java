package com.meizu.cloud.pushsdk.notification.model.styleenum;

/** Inner layout of a notification as the message codes it. */
public enum InnerStyleLayout {
    EXPANDABLE_STANDARD(0), EXPANDABLE_TEXT(1), EXPANDABLE_PIC(2), EXPANDABLE_VIDEO(3);

    private final int code;

    InnerStyleLayout(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
