/*
 * Encrypts (b) and decrypts (a) byte arrays with AES in CBC mode, and both go through crypt, which
 * branches only on the mode. The output of b is a 16-byte random IV followed by the ciphertext. a
 * reads the IV back from the first 16 bytes of its input, so it accepts only what b produced with
 * the same key.
 */
package com.xiaomi.push;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES (CBC, PKCS5 padding) with a 16-byte key; each sealed text starts with its own random IV. */
public class AesUtils {
    public static byte[] b(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return crypt(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] a(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return crypt(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        // Arrays.copyOf cuts a longer key to 16 bytes and pads a shorter one with zero bytes, so
        // AES-128 is always used. For example, a 10-byte key gets six zero bytes appended.
        byte[] aesKey = Arrays.copyOf(key, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[16];
            // A fresh IV on every call means the same data encrypts to different bytes each time.
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(data);
            // The output length is 16 plus the padded ciphertext. For example, 20 bytes of data
            // pad to 32, giving 48 bytes in all.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        }
        // The input must hold at least 16 bytes, or IvParameterSpec throws. A wrong key or altered
        // text usually fails with BadPaddingException.
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(data, 0, 16));
        // Only the bytes after the IV are deciphered.
        return cipher.doFinal(data, 16, data.length - 16);
    }
}
