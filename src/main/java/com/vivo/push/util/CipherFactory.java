/*
 * Derives an AES-128 key from the first 16 bytes of the SHA-256 digest of the app's package name.
 * decrypt uses it on Base64 text in ECB mode with PKCS5 padding.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with a key made from the app's package name: decrypts the token that comes with a push intent. */
public class CipherFactory {
    private final SecretKeySpec key;

    private CipherFactory(Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        // SHA-256 yields 32 bytes. Keeping the first 16 gives a 128-bit AES key.
        this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * Each call derives the key again, because no instance is cached.
     */
    public static CipherFactory getInstance(Context context) throws Exception {
        return new CipherFactory(context);
    }

    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, this.key);
        // Throws when the text is not Base64 or the padding does not check out. That happens, for
        // example, when the text was encrypted with the key of a different package name.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
