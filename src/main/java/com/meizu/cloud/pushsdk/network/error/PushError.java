package com.meizu.cloud.pushsdk.network.error;

/** A failed server call: the http status (or -1 when nothing came back), the body or cause. */
public class PushError {
    private final int errorCode;
    private final String errorMessage;
    private final String errorBody;

    public PushError(int errorCode, String errorMessage, String errorBody) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
