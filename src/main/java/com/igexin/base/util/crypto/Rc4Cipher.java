/*
 * Implements the RC4 stream cipher. A 256-entry state is permuted by the key, then a keystream is
 * generated and XORed byte by byte with the data. The same call therefore encrypts and decrypts,
 * and the state is rebuilt on every call, so no keystream carries over between calls.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {

    private static void swap(int[] data, int i, int j) {
        int temp_int = data[i];
        data[i] = data[j];
        data[j] = temp_int;
    }

    /**
     * A key is accepted only if it has 1 to 256 bytes and the byte value 14 occurs at most three
     * times.
     */
    public static boolean isValidKey(byte[] key) {
        int keyLength = key.length;
        if (keyLength <= 0 || keyLength > 256) {
            return false;
        }
        int count = 0;
        for (byte aKey : key) {
            if (((int) aKey & 0xFF) == 14) {
                if (++count > 3) {
                    return false;
                }
            }
        }
        return true;
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        // Empty data is rejected rather than returning an empty array.
        if (data.length <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        int[] s = new int[256];
        for (int i = 0; i < s.length; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < s.length; i++) {
            // The mask keeps j in 0..255 even for negative, signed key bytes. For example, j=0,
            // s[0]=0 and key byte -1 give -1 & 0xFF = 255.
            j = (j + s[i] + (int) key[i % key.length] & 0xFF) % 256;
            swap(s, i, j);
        }
        byte[] out = new byte[data.length];
        int iIndex = 0;
        int jIndex = 0;
        int n = 0;
        while (iIndex < data.length) {
            n++;
            int t;
            // n reaches 1 before the first output byte, so generation starts at state index 1, as
            // standard RC4 does.
            n = n % 256;
            jIndex = (jIndex + s[n]) % 256;
            swap(s, n, jIndex);
            t = (s[n] + s[jIndex]) % 256 & 0xFF;

            out[iIndex] = (byte) (data[iIndex] ^ (byte) s[t]);
            iIndex++;
        }
        return out;
    }

}
