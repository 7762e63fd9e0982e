/*
 * Thin static helpers over the JCA; keys, symmetric and public-key ciphers, and digests are each
 * looked up by the name the caller passes. A transformation such as "AES/CBC/PKCS5Padding" serves
 * as the cipher name, and its part before the first slash serves as the key algorithm, so keys
 * wrapped here match the cipher they are used with. Every failure reaches the caller as an
 * exception.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Keys, ciphers and digests by algorithm name ("AES/CBC/PKCS5Padding" style transformations). */
public final class CryptTools {
    /**
     * Takes the text before the first slash, so "AES/CBC/PKCS5Padding" gives "AES"; a name with no
     * slash, such as "AES", is returned whole.
     */
    private static String algorithmOf(String transformation) {
        int slash = transformation.indexOf('/');
        return slash < 0 ? transformation : transformation.substring(0, slash);
    }

    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // bits is the key size, for example 128 for AES-128; a size the algorithm does not allow
        // throws InvalidParameterException.
        generator.init(bits);
        return generator.generateKey();
    }

    public static SecretKey wrapperKey(String transformation, byte[] keyData) {
        return new SecretKeySpec(keyData, algorithmOf(transformation));
    }

    /** A public key from its Base64 X.509 form. */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws Exception {
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.NO_WRAP)));
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    /**
     * The whole of data goes through one doFinal, so with RSA it must fit within the key's size
     * limit, since the cipher does not split input.
     */
    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static byte[] crypt(int mode, String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // Without an IV the cipher is initialised from the key alone.
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        return cipher.doFinal(data);
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // Two lowercase hex digits per byte, so a 32-byte SHA-256 digest becomes 64
            // characters, and byte -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
