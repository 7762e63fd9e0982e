/*
 * Decodes a character stream made of four-character groups into bytes, one byte per read call.
 * read takes four accepted characters from the wrapped stream, checks that any padding comes last,
 * packs each character's index in the decoded character set into a 24-bit value, and buffers one
 * to three bytes in decoded. position walks that buffer, and eof stops further reads after a
 * padded group or a clean end of input. decodeBlock holds the same group logic as read.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {

    /**
     * The wrapped stream is not touched here; decoding starts on the first read.
     */
    public Base64InputStream(InputStream in) {
        input = in;
    }

    /**
     * Fills decoded with the next group's bytes and sets eof on a clean end or after a padded
     * group; position is left unchanged.
     */
    private void decodeBlock() throws IOException {
        char chars[] = new char[4];
        int charCount = 0;
        do {
            int next = input.read();
            if (next == -1) {
                // Input may end only between groups, so a partial group such as two characters
                // followed by end of stream throws.
                if (charCount == 0) {
                    decoded = new int[0];
                    eof = true;
                    return;
                }
                throw new IOException(StringDecoder.decode("").intern());
            }
            char c = (char) next;
            String validChars = StringDecoder.decode("").intern();
            // CR and LF are skipped without being counted, so line-wrapped input decodes; any
            // other character outside the set and '=' throws.
            if (validChars.indexOf(c) != -1 || c == '=') {
                chars[charCount++] = c;
            } else if (c != '\r' && c != '\n') {
                throw new IOException(StringDecoder.decode("").intern());
            }
        } while (charCount < 4);
        boolean endOfStream = false;
        // After the first '=', every later character in the group must also be '=', so padding can
        // only trail.
        for (int i = 0; i < 4; i++)
            if (chars[i] == '=') {
                if (!endOfStream)
                    endOfStream = true;
            } else if (endOfStream)
                throw new IOException(StringDecoder.decode("").intern());

        int padCount;
        // A padded group must be the last input: one more byte is read, and anything but end of
        // stream throws, even a line break. "xx==" yields one byte, "xxx=" two, and an unpadded
        // group three.
        if (chars[3] == '=') {
            int check = input.read();
            if (check != -1)
                throw new IOException(StringDecoder.decode("").intern());
            eof = true;
            padCount = chars[2] != '=' ? 2 : 1;
        } else {
            padCount = 3;
        }
        int value = 0;
        // Each index is a 6-bit value placed at bit 18, 12, 6 or 0; '=' adds nothing.
        for (int i = 0; i < 4; i++)
            if (chars[i] != '=')
                value |= StringDecoder.decode("").intern().indexOf(chars[i]) << 6 * (3 - i);
        decoded = new int[padCount];
        // Byte i comes from bits 16-8i upward, so indexes 19, 22, 5, 46 give 0x4D616E and the
        // bytes 0x4D, 0x61, 0x6E.
        for (int i = 0; i < padCount; i++)
            decoded[i] = value >>> 8 * (2 - i) & 0xff;
    }

    @Override
    public final void close() throws IOException {
        input.close();
    }

    @Override
    public final int read() throws IOException {
        // A new group is decoded only before the first read or once every buffered byte has been
        // returned.
        if (decoded == null || position == decoded.length) {
            if (eof)
                return -1;
            char[] chars = new char[4];
            int charCount = 0;
            do {
                int next = input.read();
                if (next == -1) {
                    if (charCount == 0) {
                        decoded = new int[0];
                        eof = true;
                        break;
                    }
                    throw new IOException(StringDecoder.decode("").intern());
                }
                char c = (char) next;
                String validChars = StringDecoder.decode("").intern();
                if (validChars.indexOf(c) != -1 || c == '=') {
                    chars[charCount++] = c;
                } else if (c != '\r' && c != '\n') {
                    throw new IOException(StringDecoder.decode("").intern());
                }
            } while (charCount < 4);
            // Here eof means input ended exactly on a group boundary, so nothing is buffered; the
            // eof check above makes later calls return -1 as well.
            if (eof) {
                decoded = null;
                return -1;
            }
            boolean endOfStream = false;
            for (int i = 0; i < 4; i++)
                if (chars[i] == '=') {
                    if (!endOfStream)
                        endOfStream = true;
                } else if (endOfStream)
                    throw new IOException(StringDecoder.decode("").intern());

            int padCount;
            if (chars[3] == '=') {
                int check = input.read();
                if (check != -1)
                    throw new IOException(StringDecoder.decode("").intern());
                // eof is set while this group's bytes are still buffered; the top check reads it
                // only after they are consumed, so they are still returned.
                eof = true;
                padCount = chars[2] != '=' ? 2 : 1;
            } else {
                padCount = 3;
            }
            int value = 0;
            for (int i = 0; i < 4; i++)
                if (chars[i] != '=')
                    value |= StringDecoder.decode("").intern().indexOf(chars[i]) << 6 * (3 - i);
            decoded = new int[padCount];
            int i = 0;
            while (i < padCount) {
                decoded[i] = value >>> 8 * (2 - i) & 0xff;
                i++;
            }
            if (padCount == 0) {
                return -1;
            }
            position = 0;
        }

        // Values are 0 to 255, so a decoded byte never collides with the -1 end marker.
        return decoded[position++];
    }
    /**
     * Bytes of the current group; null before the first read and after end of input.
     */
    private int decoded[];
    /**
     * Index into decoded of the next byte to return.
     */
    private int position;
    /**
     * Set once no further group may follow.
     */
    private boolean eof;
    private InputStream input;
}
