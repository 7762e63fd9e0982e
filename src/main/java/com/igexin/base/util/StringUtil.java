/*
 * Converts between byte arrays and lower-case hex text, and uses that to give the MD5 digest of a
 * string.
 */
package com.igexin.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtil {
    private StringUtil() {
    }

    /** The MD5 digest of the text's UTF-8 bytes as lower-case hex; null when MD5 is unavailable. */
    public static String getMD5(String text) {
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble then low nibble, each as one hex digit: byte -1 (0xff) gives "ff", and
            // 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // Two hex characters per byte, so an odd last character is dropped: "abc" yields the
        // single byte 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A pair that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
