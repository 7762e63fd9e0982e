// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel: named channel for method calls both ways.
package io.flutter.plugin.common;

import java.util.Arrays;

public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        // Posts a raw list of method and arguments; Flutter encodes the call to bytes with the
        // channel's codec.
        messenger.send(name, Arrays.asList(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
