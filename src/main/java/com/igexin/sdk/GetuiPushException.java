package com.igexin.sdk;

/** Thrown when the app's manifest does not declare the push components as the SDK needs them. */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
