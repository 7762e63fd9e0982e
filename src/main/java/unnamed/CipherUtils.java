package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts data with a named transformation and a Base64 key and IV. */
public final class CipherUtils {
    /**
     * @param cipher the transformation, e.g. "AES/CBC/PKCS5Padding"
     * @param javaBase64 whether the key and IV are read with the JDK's Base64 (API 26 and up) or Android's
     * @return the plain bytes, or null where decryption fails
     */
    public static byte[] apply(String cipher, String key, String iv, byte[] data, boolean javaBase64) {
        if (cipher == null || key == null || iv == null || data == null) {
            return null;
        }
        try {
            byte[] keyBytes = javaBase64 ? java.util.Base64.getDecoder().decode(key) : Base64.decode(key, Base64.DEFAULT);
            byte[] ivBytes = javaBase64 ? java.util.Base64.getDecoder().decode(iv) : Base64.decode(iv, Base64.DEFAULT);
            Cipher instance = Cipher.getInstance(cipher);
            String algorithm = cipher.contains("/") ? cipher.substring(0, cipher.indexOf('/')) : cipher;
            instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, algorithm), new IvParameterSpec(ivBytes));
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger.warn("CipherUtils", String.valueOf(e.getMessage()));
            return null;
        }
    }
}
