/*
 * Keeps the last answer a MethodChannel.Result received: kind names the callback that ran, and
 * value holds the success result or the error message; notImplemented leaves value as it was.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** The Dart side's view of one method call's answer. */
class RecordingResult implements MethodChannel.Result {
    String kind;
    Object value;

    @Override
    public void success(Object result) {
        kind = "success";
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        kind = "error";
        value = errorMessage;
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }
}
