/*
 * Checks that Rc4 and Rc4Cipher give the same output for the same key, and that running either
 * again with that key restores the data. It also checks the keys and data that both reject with
 * IllegalArgumentException.
 */
package com.igexin.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Cipher;

import org.junit.Test;

// the two RC4 copies (Rc4 with string keys, Rc4Cipher with byte keys)
public class Rc4Test {

    @Test
    public void encryptsTheKnownVectorAndDecryptsItBack() {
        byte[] plain = "Plaintext".getBytes();
        byte[] sealed = Rc4.encrypt(plain, "Key");
        assertEquals("bbf316e8d940af0ad3", StringUtil.bytesToHexString(sealed));
        assertArrayEquals(plain, Rc4.decrypt(sealed, "Key"));
        // Rc4Cipher with the key string's bytes must match Rc4.encrypt with the string, and
        // applying it to the sealed bytes must give back the plain text.
        assertArrayEquals(sealed, Rc4Cipher.crypt(plain, "Key".getBytes()));
        assertArrayEquals(plain, Rc4Cipher.crypt(sealed, "Key".getBytes()));
    }

    @Test
    public void keyBytesAboveSevenBitsAreTakenUnsignedByBothCopies() {
        // Bytes of 0x80 and above are negative as Java bytes. Equal output from both copies plus a
        // round trip show that each reads them as 128–255.
        byte[] key = {(byte) 0xff, (byte) 0x80, 1, (byte) 0xc3};
        byte[] plain = "some longer text to run the key stream on".getBytes();
        byte[] sealed = Rc4.rc4Crypt(plain, key);
        assertArrayEquals(sealed, Rc4Cipher.crypt(plain, key));
        assertArrayEquals(plain, Rc4.rc4Crypt(sealed, key));
    }

    @Test
    public void refusesEmptyOrLongKeysKeysWithFourBytes14AndEmptyData() {
        byte[] data = {1};
        // An empty key, a 257-byte key and four bytes of 14 are refused. A key of 256 zero bytes
        // and one with only three 14s are accepted.
        byte[][] badKeys = {new byte[0], new byte[257], {14, 14, 14, 14}};
        for (byte[] key : badKeys) {
            assertRefused(() -> Rc4.rc4Crypt(data, key));
            assertRefused(() -> Rc4Cipher.crypt(data, key));
        }
        byte[] threeFourteens = {14, 1, 14, 14};
        assertEquals(1, Rc4.rc4Crypt(data, threeFourteens).length);
        assertEquals(1, Rc4Cipher.crypt(data, new byte[256]).length);
        assertRefused(() -> Rc4.encrypt(new byte[0], "Key"));
        assertRefused(() -> Rc4Cipher.crypt(new byte[0], "Key".getBytes()));
    }

    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
