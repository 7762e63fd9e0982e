/*
 * Converts between strings and UTF-8 bytes, and passes null through unchanged in both directions.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/** Text to UTF-8 bytes and back. */
public class Utf8Utils {
    public static byte[] c(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String b(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
