/*
 * Packs an int into four big-endian bytes and unpacks it again.
 */
package com.xiaomi.push;

/** Big-endian int to 4 bytes and back. */
public class IntBytes {
    public static byte[] a(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int a(byte[] bytes) {
        // Masking with 0xff stops sign extension. For example, bytes 00 00 01 FF give 511.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
