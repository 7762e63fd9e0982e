/*
 * Wraps an input stream in a BufferedInputStream and reads from it; readFully fills a whole byte
 * array by looping over partial reads.
 */
package com.igexin.net.channel;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class StreamReader {
    private final BufferedInputStream input;

    public StreamReader(InputStream inputStream) {
        this.input = new BufferedInputStream(inputStream);
    }

    private StreamReader(Socket socket) throws IOException {
        this.input = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.input.read();
    }

    private int readBytes(byte[] buffer, int off, int len) throws IOException {
        int total = 0;
        int read = 0;

        // Stops early at end of stream or on a zero-length read, and returns the count from its
        // last read call rather than the running total.
        while (total < len) {
            read = this.input.read(buffer, off + total, len - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        return read;
    }

    private int read(byte[] buffer) throws IOException {
        return this.input.read(buffer);
    }

    private void close() throws IOException {
        this.input.close();
    }

    public final int readFully(byte[] buffer) throws IOException {
        int total = 0;
        int read = 0;

        // Loops because one read may return fewer bytes than asked; e.g. filling 10 bytes with
        // reads of 6 and then 4 takes two passes and returns 4, the last count. Reaching end of
        // stream first throws IOException, and an empty array skips the loop and returns 0.
        while (total < buffer.length) {
            read = this.input.read(buffer, total, buffer.length - total);
            if (read <= 0) {
                throw new IOException(StringDecoder.decode("").intern());
            }
            total += read;
        }
        return read;
    }
}
