/*
 * Encrypts and decrypts byte arrays with one AES-128 key per install. The first getInstance call
 * reads the key from private preferences, or generates it and stores it there, so GtcProvider's
 * context must be set before then. encrypt puts a fresh random IV in front of each ciphertext, and
 * decrypt splits it off again.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** AES with a key made once for this install and kept in the app's preferences; the IV leads each result. */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static SecureCryptTools instance;
    private final SecretKey key;

    private SecureCryptTools() throws Exception {
        SharedPreferences preferences = GtcProvider.context().getSharedPreferences("gtc_secure", Context.MODE_PRIVATE);
        String stored = preferences.getString("key", null);
        if (stored == null) {
            stored = Base64.encodeToString(CryptTools.generateKey("AES", 128).getEncoded(), Base64.NO_WRAP);
            // apply() saves asynchronously; the key below is used at once either way.
            preferences.edit().putString("key", stored).apply();
        }
        this.key = CryptTools.wrapperKey(TRANSFORMATION, Base64.decode(stored, Base64.NO_WRAP));
    }

    public static synchronized SecureCryptTools getInstance() throws Exception {
        if (instance == null) {
            // If the constructor throws, instance stays null and the next call tries again.
            instance = new SecureCryptTools();
        }
        return instance;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = CryptTools.encrypt(TRANSFORMATION, this.key, new IvParameterSpec(iv), data);
        // The layout is the IV, then the ciphertext: 20 bytes of data pad to 32, so the result is
        // 48 bytes.
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return CryptTools.decrypt(TRANSFORMATION, this.key, new IvParameterSpec(Arrays.copyOf(data, 16)),
                Arrays.copyOfRange(data, 16, data.length));
    }
}
