/*
 * Text helpers: decode bytes as UTF-8, and mask the middle of a message.
 */
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static String byte2Str(byte[] bytes) {
        // Null bytes give an empty string, not null.
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    // Keeps the first and last quarter of the message and masks the rest.
    public static String anonymizeMessage(String message) {
        // Null and strings shorter than four characters come back unmasked.
        if (message == null || message.length() < 4) {
            return message;
        }
        // Example: "abcdefghij" has length 10, so keep is 2 and the result is "ab******ij".
        int keep = message.length() / 4;
        StringBuilder builder = new StringBuilder(message.substring(0, keep));
        for (int i = keep; i < message.length() - keep; i++) {
            builder.append('*');
        }
        return builder.append(message.substring(message.length() - keep)).toString();
    }
}
