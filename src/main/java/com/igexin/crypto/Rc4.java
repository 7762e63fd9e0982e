/*
 * Implements the RC4 stream cipher: rc4Crypt builds a 256-entry permutation from the key and XORs
 * each data byte with a keystream byte drawn from it, so encrypt and decrypt make the same call.
 * Both string overloads turn the key into bytes with the platform default charset.
 */
package com.igexin.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4 {

    private static final String EMPTY = "";

    private static String nullString() {
        return null;
    }

    private static void swap(int[] array, int a, int b) {
        int t;
        t = array[a];
        array[a] = array[b];
        array[b] = t;
    }

    /**
     * A key must have 1 to 256 bytes, with no more than three of them equal to 14.
     */
    private static boolean isValidKey(byte[] key) {
        int i = key.length;

        if ((i <= 0) || (i > 256)) {
            return false;
        }

        int stackedCount = 0;
        for (byte b : key) {
            if (b == 14) {
                if (++stackedCount > 3) {
                    return false;
                }
            }
        }

        return true;
    }

    public static byte[] encrypt(byte[] data, String key) {
        return rc4Crypt(data, key.getBytes());
    }

    public static byte[] rc4Crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        // Empty data is rejected rather than returning an empty array.
        if (data.length <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        // The state is rebuilt on each call, so the keystream always restarts and the same key and
        // data give the same output.
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }

        int j = 0;
        int keyLength = key.length;
        for (int k = 0; k < 256; k++) {
            int keyByte = key[(k % keyLength)];
            // Masking turns a negative byte such as -1 into 255, so j stays within 0..255.
            if (keyByte < 0)
                keyByte &= 255;
            j = (j + state[k] + keyByte) % 256;

            swap(state, k, j);
        }

        int length = data.length;
        byte[] output = new byte[length];
        int index1 = 0;
        int index2 = 0;
        for (int i = 0; i < length; i++) {
            index1 = (index1 + 1) % 256;
            index2 = (index2 + state[index1]) % 256;

            swap(state, index1, index2);

            // The keystream byte is the state entry at the sum of the two swapped entries, taken
            // mod 256.
            int keyStream = state[((state[index1] + state[index2]) % 256)];

            output[i] = (byte) keyStream;

            output[i] = (byte) (output[i] ^ data[i]);
        }

        return output;
    }

    public static byte[] decrypt(byte[] data, String key) {
        return rc4Crypt(data, key.getBytes());
    }
}
