package com.meizu.cloud.pushsdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Opens the rule string of a message with the package's token (AES, key = md5 of the token). */
public class SignatureUtils {

    public static String sign(String token, String extra) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(extra, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
