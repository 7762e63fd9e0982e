/*
 * Encodes the bytes written to it as four-character groups on the wrapped stream. write packs up
 * to three bytes into buffer, and flushBlock turns them into four characters from the encoded
 * character set, pads a short group with '=', and writes a separator string before a group
 * whenever col has reached maxCol. close flushes so that a final partial group is emitted.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {


    private Base64OutputStream(OutputStream out) {
        // 76 columns allows 19 four-character groups between separators.
        this(out, 76);
    }

    public Base64OutputStream(OutputStream out, int columns) {
        buffer = 0;
        pending = 0;
        col = 0;
        output = out;
        maxCol = columns;
    }

    public final void flushBlock() throws IOException {
        if (pending > 0) {
            // A maxCol of zero or less turns separators off.
            if (maxCol > 0 && col == maxCol) {
                output.write(StringDecoder.decode("").intern().getBytes());
                col = 0;
            }
            // Shifting left and then >>> 26 takes the 6-bit fields that start at bits 23, 17, 11
            // and 5 of the 24-bit group.
            int one = (buffer << 8) >>> 26;
            int two = (buffer << 14) >>> 26;
            // One pending byte gives a group ending in "==", two give one ending in a single '='.
            char three = pending >= 2 ? StringDecoder.decode("").intern().charAt((buffer << 20) >>> 26) : '=';
            char four = pending >= 3 ? StringDecoder.decode("").intern().charAt((buffer << 26) >>> 26) : '=';
            output.write(StringDecoder.decode("").intern().charAt(one));
            output.write(StringDecoder.decode("").intern().charAt(two));
            output.write(three);
            output.write(four);
            col += 4;
            pending = 0;
            buffer = 0;
        }
    }

    @Override
    public final void close() throws IOException {
        flushBlock();
        output.close();
    }

    @Override
    public final void write(int b) throws IOException {
        // The first byte lands in bits 16-23, the second in 8-15 and the third in 0-7; the third
        // write flushes at once.
        buffer |= (b & 0xff) << 16 - pending * 8;
        if (++pending == 3)
            flushBlock();
    }
    private int buffer;
    private int pending;
    private int col;
    private int maxCol;
    private OutputStream output;
}
