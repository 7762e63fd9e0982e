package com.huawei.hms.support.log.common;

public class Base64 {
    // Throws IllegalArgumentException on input that is not Base64.
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
