package com.vivo.push.util;

import android.util.Base64;

/** Base64 text to bytes. */
public class Base64Utils {
    public static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
