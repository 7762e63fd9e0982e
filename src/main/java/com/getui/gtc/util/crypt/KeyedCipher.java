/*
 * Symmetric encryption and decryption of byte arrays with a string key, delegating to CryptTools
 * with a transformation name from StringDecoder and no IV. Encryption first validates the key
 * bytes and the input length and throws IllegalArgumentException when they fail. Both directions
 * return null when CryptTools throws.
 */
package com.getui.gtc.util.crypt;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

public final class KeyedCipher {

    /**
     * 加密算法
     *
     * <pre>
     * 算法说明：key长度不超过256，并且14出现不超过3次。
     * </pre>
     *
     * @param srcData
     *         源数据
     * @param key
     *         加解密密钥
     *
     * @throws IllegalArgumentException
     *         当key长度超限、key取值不合法或源数据为空时抛出
     */
    public static byte[] encrypt(byte[] srcData, String key) {
        // The key bytes come from the platform default charset, as in decrypt, so both sides
        // derive the same key only under the same charset.
        return encrypt(srcData, key.getBytes());
    }

    private static byte[] encrypt(byte[] srcData, byte[] keyData) {
        boolean keyIsValid = false;
        // A valid key has 1 to 256 bytes, with the unsigned value 14 appearing at most three
        // times. For example, a 20-byte key holding four 14s is rejected when the fourth is
        // reached.
        int keyLength = keyData.length;
        if (keyLength > 0 && keyLength <= 256) {
            keyIsValid = true;
            int count = 0;
            for (final byte byteKey : keyData) {
                if ((byteKey & 0xFF) == 14) {
                    ++count;
                    if (count > 3) {
                        keyIsValid = false;
                        break;
                    }
                }
            }
        }

        if (!keyIsValid) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // The key is checked first, so a bad key is reported even when the data is also empty.
        int srcDataLength = srcData.length;
        if (srcDataLength <= 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String transformation = StringDecoder._se_v1("").intern();
        SecretKey skey = CryptTools.wrapperKey(transformation, keyData);
        try {
            return CryptTools.encrypt(transformation, skey, null, srcData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /** Reverses {@link #encrypt(byte[], String)} with the same key. */
    public static byte[] decrypt(byte[] srcData, String key) {
        String transformation = StringDecoder._se_v1("").intern();
        try {
            // No key or length validation happens here; any exception from CryptTools becomes a
            // null result.
            return CryptTools.decrypt(transformation, CryptTools.wrapperKey(transformation, key.getBytes()), null, srcData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
