/*
 * Checks the byte layout PayloadMessage writes and reads. It writes seqId as 8 big-endian bytes,
 * then each string as a one-byte length followed by its bytes. parseFrom sets type 9 and reads the
 * seqId back.
 */
package com.igexin.push.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// the type-9 message bytes; the charset the strings are read with is hidden (""), so reading them fails
@RunWith(RobolectricTestRunner.class)
public class PayloadMessageTest {

    private static PayloadMessage message(long seqId, String payload, String appKey, String token) {
        PayloadMessage message = new PayloadMessage();
        message.seqId = seqId;
        message.payload = payload;
        message.appKey = appKey;
        message.token = token;
        return message;
    }

    @Test
    public void writesSeqIdAndLengthPrefixedStringsAndReadsBackTheSeqId() {
        byte[] bytes = message(0x0102030405060708L, "ab", "k", "tt").toBytes();
        // 0x0102030405060708 becomes bytes 1 to 8. Then "ab" is 2,'a','b', "k" is 1,'k' and "tt"
        // is 2,'t','t'.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 2, 'a', 'b', 1, 'k', 2, 't', 't'}, bytes);

        PayloadMessage read = new PayloadMessage();
        read.parseFrom(bytes);
        assertEquals(9, read.type);
        assertEquals(0x0102030405060708L, read.seqId);
        // the strings are skipped by their lengths but cannot be decoded with the hidden charset
        assertEquals("", read.payload);
        assertEquals("", read.appKey);
        assertEquals("", read.token);
    }

    @Test
    public void withoutAppKeyOrTokenOnlySeqIdAndPayloadAreWritten() {
        // 256 is 0x100, so its eight bytes end in 1,0. Payload "p" follows as 1,'p'.
        byte[] expected = {0, 0, 0, 0, 0, 0, 1, 0, 1, 'p'};
        assertArrayEquals(expected, message(256L, "p", "", "t").toBytes());
        // If either the appKey or the token is empty, both are left out, which gives the same
        // bytes.
        assertArrayEquals(expected, message(256L, "p", "k", "").toBytes());

        PayloadMessage read = new PayloadMessage();
        // Eight bytes with no strings after them still parse, giving seqId 7.
        read.parseFrom(new byte[]{0, 0, 0, 0, 0, 0, 0, 7});
        assertEquals(7L, read.seqId);
    }
}
