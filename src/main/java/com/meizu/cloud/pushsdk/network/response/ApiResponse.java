/*
 * Holds either a result or a PushError. It can be created only through success or failed.
 */
package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.PushError;

/** Result of a server call: the response body, or the error. */
public class ApiResponse<T> {
    private final T result;
    private final PushError error;

    private ApiResponse(T result, PushError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> ApiResponse<T> success(T result) {
        return new ApiResponse<T>(result, null);
    }

    public static <T> ApiResponse<T> failed(PushError error) {
        return new ApiResponse<T>(null, error);
    }

    public boolean isSuccess() {
        // Success is judged by the absence of an error, not by the result, so success(null) still
        // counts as success with a null result.
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public PushError getError() {
        return error;
    }
}
