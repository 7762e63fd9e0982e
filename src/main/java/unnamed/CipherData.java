/*
 * Holds the bytes that CipherUtils.apply produces from a cipher name, key, IV and input. The
 * factories create an instance and run the matching init, and the Base64 path first decodes the
 * string with ByteStrings.decode.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

public class CipherData {
    public byte[] data = null;
    public static final String TAG = "";

    public static CipherData fromBase64(
            String cipher,
            String key, String iv, String data) {
        CipherData cipherData = new CipherData();
        cipherData.initFromBase64(cipher, key, iv, data);
        return cipherData;
    }

    public static CipherData fromBytes(
            String cipher,
            String key, String iv, byte[] data) {
        CipherData cipherData = new CipherData();
        cipherData.initCipher(cipher, key, iv, data);
        return cipherData;
    }

    public final void initFromBase64(
            String cipher,
            String key, String iv, String data) {
        byte[] decoded = ByteStrings.decode(data);
        initCipher(cipher, key, iv, decoded);
    }

    @SuppressLint("NewApi")
    public final void initCipher(
            String cipher,
            String key, String iv, byte[] data) {
        // Below SDK 26 the final flag passed to CipherUtils.apply is false; from 26 on it is true.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.debug(TAG, StringDecoder.decode("").intern());
            this.data = CipherUtils.apply(cipher, key, iv, data, false);
        } else {
            Logger.debug(TAG, StringDecoder.decode("").intern());
            this.data = CipherUtils.apply(cipher, key, iv, data, true);
        }
    }

    /**
     * Returns a copy, so changes to the returned array do not reach the stored bytes.
     */
    public byte[] getData() {
        return this.data.clone();
    }
}
