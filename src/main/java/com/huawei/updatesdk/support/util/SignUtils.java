package com.huawei.updatesdk.support.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {
    // The SHA-256 of a signature string, in hex; null when it cannot be made.
    public static String getRepresentativeSign(Context context, String sign) {
        if (sign == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sign.getBytes(StandardCharsets.UTF_8));
            return GrowableByteBuffer.bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
