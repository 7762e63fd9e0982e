package com.tencent.bugly.proguard;

/** Byte helpers. */
public class ByteUtils {
    /** A copy of the bytes, so that the caller's buffer can be reused. */
    public static byte[] a(byte[] data) {
        return data == null ? null : data.clone();
    }
}
