package com.igexin.base64;

import android.util.Base64;

import com.igexin.base.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/** Address parsing and lookup, big-endian byte packing, Base64 and gzip helpers. */
public final class DnsResolver {
    private static final Pattern ADDRESS = Pattern.compile("^(.+)://(.+):(\\d+)$");

    private DnsResolver() {
    }

    /** Splits "scheme://host:port" into {scheme, host, port}. */
    public static String[] splitEntry(String address) {
        Matcher matcher = ADDRESS.matcher(address);
        if (!matcher.matches()) {
            throw new IllegalArgumentException(address);
        }
        return new String[]{matcher.group(1), matcher.group(2), matcher.group(3)};
    }

    /** Splits "scheme://host:port" like {@link #splitEntry} and looks the host up: {scheme, host address, port}. */
    public static String[] resolve(String address) {
        String[] parts = splitEntry(address);
        try {
            // Replaces the host with its textual IP; a name that cannot be resolved becomes an
            // unchecked IllegalStateException.
            parts[1] = InetAddress.getByName(parts[1]).getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        return parts;
    }

    /** Copies length bytes and returns the number copied. */
    public static int copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
        return length;
    }

    public static void writeShort(short value, byte[] out, int offset) {
        // Most significant byte first: 0x1234 writes 0x12 then 0x34.
        out[offset] = (byte) (value >> 8);
        out[offset + 1] = (byte) value;
    }

    public static void writeInt(int value, byte[] out, int offset) {
        for (int i = 0; i < 4; i++) {
            // Shifts of 24, 16, 8 and 0: 0x01020304 writes the bytes 1, 2, 3, 4.
            out[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    public static void writeLong(long value, byte[] out, int offset) {
        for (int i = 0; i < 8; i++) {
            out[offset + i] = (byte) (value >> (56 - 8 * i));
        }
    }

    public static long readLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops a negative byte from sign-extending; the first byte ends up
            // most significant, matching writeLong.
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /** Base64 without line breaks. */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** Gzip-compressed bytes. */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream before toByteArray, and closing writes the
        // gzip trailer, so the bytes read afterwards are complete.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            // an in-memory stream does not fail
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        IOUtils.close(closeable);
    }
}
