// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: routes channel traffic between Dart and plugins.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers (or, with null, removes) the handler that answers calls on a channel. */
    void setMessageHandler(String channel, Object handler);

    /** Sends a message from a plugin to the Dart side of a channel. */
    void send(String channel, Object message);
}
