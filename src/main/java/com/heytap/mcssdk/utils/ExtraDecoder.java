package com.heytap.mcssdk.utils;

/** Reads an intent extra as the push host sends it; the host sends extras as plain text. */
public class ExtraDecoder {
    public static String decode(String value) {
        return value;
    }
}
