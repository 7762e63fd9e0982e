/*
 * Checks small value types under Robolectric: StringTriple equality with a null part,
 * DoubleConversions building a double from two ints, LongRangeCursor bounds, AttributePacket's
 * per-type encoding and refusals, and CipherData turning Base64 text back into plaintext.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ValueRulesTest {
    @Test
    public void tripleEqualityAndHash() {
        // A null middle part must still compare and hash equal, must differ from a triple that has
        // that part set, and a plain String must never equal a triple.
        StringTriple a = new StringTriple("x", null, "z");
        assertEquals(a, new StringTriple("x", null, "z"));
        assertEquals(a.hashCode(), new StringTriple("x", null, "z").hashCode());
        assertNotEquals(a, new StringTriple("x", "y", "z"));
        assertFalse(a.equals("x"));
    }

    @Test
    public void doubleFromTwoIntsAndRangeCursorBounds() {
        // Both expectations fit (a·2^27 + b) / 2^53, the scheme java.util.Random.nextDouble uses:
        // a = 2^25 with b = 0 gives 2^52 / 2^53 = 0.5.
        assertEquals(0.5, DoubleConversions.toDouble(1 << 25, 0), 0.0);
        assertEquals((double) ((1L << 27) + 1) / (1L << 53), DoubleConversions.toDouble(1, 1), 0.0);
        // As the asserts show, the range 3 to 4 includes both ends: next() succeeds twice, with 3
        // current after the first, and fails on the third call.
        LongRangeCursor cursor = new LongRangeCursor(3, 4) { };
        assertTrue(cursor.next());
        assertEquals(3, cursor.getCurrent());
        assertTrue(cursor.next());
        assertFalse(cursor.next());
        try {
            // Once next() has returned false, checkCurrent is expected to throw
            // NoSuchElementException; the AssertionError below is reached only if it returns
            // normally.
            cursor.checkCurrent();
            throw new AssertionError("past the end");
        } catch (NoSuchElementException expected) {
            // past the end
        }
    }

    @Test
    public void packetEncodesEachValueUnderItsTypeSignature() {
        AttributePacket packet = new AttributePacket();
        packet.put("name", "v");
        packet.put("list", java.util.Arrays.asList(1, 2));
        // Each entry maps the value's runtime type name to its bytes, so a String is stored under
        // java.lang.String.
        assertEquals("java.lang.String", packet.encodedPackets.get("name").keySet().iterator().next());
        byte[] list = packet.encodedPackets.get("list").values().iterator().next();
        // The two-element list's encoding is expected to be longer than the one-character
        // string's.
        assertTrue(list.length > packet.encodedPackets.get("name").values().iterator().next().length);
        // Both null and a Set are expected to be refused with IllegalArgumentException, and
        // neither may leave a "bad" entry behind.
        for (Object bad : new Object[] {null, new java.util.HashSet<String>()}) {
            try {
                packet.put("bad", bad);
                throw new AssertionError("accepted " + bad);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
        assertFalse(packet.encodedPackets.containsKey("bad"));
    }

    @Test
    public void cipherDataDecryptsBase64Payload() throws Exception {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        iv[0] = 7;
        // Encrypts with the JDK's AES/CBC/PKCS5Padding to build input that CipherData must
        // reverse; the key, IV and ciphertext go in as Base64 with no line wrapping.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal("secret".getBytes(StandardCharsets.UTF_8));
        String keyText = Base64.encodeToString(key, Base64.NO_WRAP);
        String ivText = Base64.encodeToString(iv, Base64.NO_WRAP);
        CipherData data = CipherData.fromBase64("AES/CBC/PKCS5Padding", keyText, ivText,
                Base64.encodeToString(sealed, Base64.NO_WRAP));
        assertArrayEquals("secret".getBytes(StandardCharsets.UTF_8), data.getData());
        // Five bytes is not a whole 16-byte AES block, so decryption fails, and fromBytes is
        // expected to leave data null instead of throwing.
        assertNull(CipherData.fromBytes("AES/CBC/PKCS5Padding", keyText, ivText, new byte[5]).data);
    }
}
