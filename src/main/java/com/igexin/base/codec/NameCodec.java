/*
 * Static helpers of the push core: MD5 text digests as lower-case hex, gzip packing and unpacking
 * of byte arrays, RC4 encryption under CoreConfig.cipherKey, random ids, and null-aware string
 * equality. Every failure is swallowed: the digests then return an empty string and the byte
 * helpers return null.
 */
package com.igexin.base.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.igexin.crypto.Rc4;
import com.igexin.push.core.CoreConfig;

/** Digests, gzip packing and the local cipher that the push core uses for names, bodies and stored blobs. */
public final class NameCodec {
    private NameCodec() {
    }

    /** MD5 of the text as lower-case hex. */
    public static String encode(String text) {
        // A null text gives null here, while convert maps a null text to an empty string.
        return text == null ? null : encode(text, "UTF-8");
    }

    public static String encode(String text, String charset) {
        try {
            // A null or empty charset falls back to the platform default; an unknown one ends in
            // the catch and yields an empty string.
            byte[] bytes = charset == null || charset.isEmpty() ? text.getBytes() : text.getBytes(charset);
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return "";
        }
    }

    public static String convert(String text, String charset) {
        return text == null ? "" : encode(text, charset);
    }

    /** gzip packing of a body. */
    public static byte[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // gzip must be closed before the bytes are read out, because close writes the gzip
            // trailer; without it the output would not unpack.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encodeBytes(byte[] data) {
        return encode(data);
    }

    /** gzip unpacking of a body. */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Input that is not gzip data makes the stream throw, so null comes back.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** Local cipher under the core's cipher key. */
    public static byte[] encrypt(byte[] data) {
        try {
            return Rc4.encrypt(data, CoreConfig.cipherKey);
        } catch (Exception e) {
            return null;
        }
    }

    public static String generate() {
        // A random UUID with its hyphens removed: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isSame(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes at two digits, so byte -1 prints ff, not
            // ffffffff.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
