/*
 * Keeps key fields filled from SecurityUtils and wraps SecurityUtils calls, MessageDigest digests
 * and Base64 encoding behind static methods. The static initializer, and initKeys again on
 * request, fills primaryKey and sessionKey and sets initialized only when every checked value is
 * non-null. A failure is logged, and its message is kept in errorMsg, which DeviceInfo appends to
 * its report. Key-based methods pass whatever the key fields hold at call time, which is null if
 * loading never ran. counter is a process-wide sequence.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.DnsResolver;
import com.igexin.crypto.Rc4;
import com.igexin.base.log.LogUtil;
import com.igexin.push.message.PushMessage;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class SecurityHelper {

    /**
     * Chunk length used by encryptChunked.
     */
    private static final int BLOCK_SIZE = 200;
    private static byte[] primaryKey = null;
    private static byte[] sessionKey = null;
    private static boolean initialized;
    private static int counter;
    private static final String logPrefix = "";
    /**
     * Public and mutable; read by DeviceInfo.buildDeviceInfo.
     */
    public static String errorMsg = "";

    static {
        // Runs once when the class loads. If SecurityUtils.loadSuccess is false, both keys stay
        // null and initialized stays false. The chained && stops at the first null, so later
        // SecurityUtils calls are skipped.
        try {
            if (SecurityUtils.loadSuccess) {
                primaryKey = SecurityUtils.e();
                sessionKey = SecurityUtils.a();
                initialized = primaryKey != null && sessionKey != null && SecurityUtils.h(primaryKey) != null && SecurityUtils.d(sessionKey) != null && SecurityUtils.j() != null && readKeyInfo() != null;
            }
        } catch (Throwable e) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern() + e.toString());
            initialized = false;
            errorMsg = e.getMessage();
        }
        // Takes SecurityUtils' message only when the catch set none; getMessage may be null, and
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = SecurityUtils.errorMsg;
        }

        if (!initialized) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = StringDecoder.decode("").intern();
            }
        } else {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        }
    }

    /**
     * Appends extra after the input's bytes in the platform default charset, digests the result
     * and Base64-encodes it with flag 2 (NO_WRAP, no line breaks). extra must be non-null.
     */
    public static String encryptStringToBase64(String input, byte[] extra) {
        byte[] source = input.getBytes();
        byte[] combined = new byte[source.length + extra.length];
        int offset = DnsResolver.copyBytes(source, 0, combined, 0, source.length);
        if (extra.length > 0) {
            DnsResolver.copyBytes(extra, 0, combined, offset, extra.length);
        }

        byte[] digest = digestBytes(combined);
        return Base64.encodeToString(digest, 2);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // Layout: two ints, the data length as a short, the type byte, then the data; the digest of it is returned.
    public static byte[] buildPacket(PushMessage message, int field1, int field2) {
        // The header is 4 + 4 + 2 + 1 = 11 bytes. A message of length 5 gives a 16-byte buffer
        // with its data at indices 11 through 15.
        byte[] payload = new byte[11 + message.length];
        DnsResolver.writeInt(field1, payload, 0);
        DnsResolver.writeInt(field2, payload, 4);
        DnsResolver.writeShort((short) message.length, payload, 8);
        payload[10] = (byte) message.type;
        DnsResolver.copyBytes(message.data, 0, payload, 11, message.length);
        return digestBytes(payload);
    }

    /**
     * Delegates to Rc4.decrypt with the shared CoreConfig.cipherKey.
     */
    public static byte[] encryptBytes(byte[] data) {
        return Rc4.decrypt(data, CoreConfig.cipherKey);
    }

    public static byte[] encryptWithSessionKey(byte[] key, byte[] input) {
        return SecurityUtils.b(sessionKey, key, input);
    }

    public static byte[] getPrimaryKey() {
        return SecurityUtils.h(primaryKey);
    }

    public static byte[] hash(byte[] data) {
        return digest3(data);
    }

    public static byte[] decryptWithSessionKey(byte[] key, byte[] data) {
        return SecurityUtils.c(sessionKey, key, data);
    }

    public static byte[] getKeyInfo() {
        return SecurityUtils.j();
    }

    /**
     * Returns null on any failure, including an algorithm the platform does not provide, so
     * callers must handle null.
     */
    public static byte[] digest3(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("").intern());
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] processWithPrimaryKey(byte[] key, byte[] input) {
        return SecurityUtils.f(primaryKey, key, input);
    }

    /**
     * Repeats the static initializer's checks but leaves errorMsg unchanged, and returns the new
     * flag so callers can retry after SecurityUtils loads.
     */
    public static boolean initKeys() {
        try {
            if (SecurityUtils.loadSuccess) {
                primaryKey = SecurityUtils.e();
                sessionKey = SecurityUtils.a();
                initialized = primaryKey != null && sessionKey != null && SecurityUtils.h(primaryKey) != null && SecurityUtils.d(sessionKey) != null && SecurityUtils.j() != null && readKeyInfo() != null;
            }
        } catch (Throwable e) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern() + e.toString());
            initialized = false;
        }

        if (!initialized) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        } else {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        }

        return initialized;
    }

    // Encrypts in blocks of 200 bytes, reserving 256 output bytes per block.
    private static byte[] encryptChunked(byte[] input) {
        // Input of up to 214 bytes (BLOCK_SIZE + 14) goes through a single call. For 450 bytes,
        // blocks = 3 with chunks of 200, 200 and 50, and the result is 768 bytes. offset advances
        // by each output's real length, so shorter outputs leave zero bytes at the end.
        int total = input.length;
        if (total <= BLOCK_SIZE + 14) {
            return SecurityUtils.i(input);
        }

        int blocks = total % BLOCK_SIZE == 0 ? total / BLOCK_SIZE : (total / BLOCK_SIZE) + 1;
        byte[] result = new byte[256 * blocks];
        int offset = 0;

        for (int i = 0; i < blocks; i++) {
            int len = i < blocks - 1 ? BLOCK_SIZE : total - (BLOCK_SIZE * i);
            byte[] chunk = new byte[len];
            DnsResolver.copyBytes(input, BLOCK_SIZE * i, chunk, 0, len);
            byte[] encrypted = SecurityUtils.i(chunk);
            offset += DnsResolver.copyBytes(encrypted, 0, result, offset, encrypted.length);
        }

        return result;
    }

    public static byte[] decryptWithPrimaryKey(byte[] key, byte[] data) {
        return SecurityUtils.g(primaryKey, key, data);
    }

    /**
     * Post-increment returns the old value, starting at 0, and wraps to negative after
     * Integer.MAX_VALUE.
     */
    public static int nextCounter() {
        return counter++;
    }

    /**
     * Returns null on any failure, such as an unavailable algorithm.
     */
    private static byte[] digestBytes(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("").intern());
            return digest.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] combineBytes(byte[] a, byte[] b) {
        return SecurityUtils.m(a, b);
    }

    /**
     * Concatenates CoreConfig.sdkVersion's bytes with the value SecurityUtils.d returns for
     * sessionKey, then encodes with Base64 NO_WRAP.
     */
    public static String getEncodedInfo() {
        byte[] key = fetchSecondaryKey();
        byte[] prefix = CoreConfig.sdkVersion.getBytes();
        byte[] combined = new byte[prefix.length + key.length];
        int offset = DnsResolver.copyBytes(prefix, 0, combined, 0, prefix.length);
        DnsResolver.copyBytes(key, 0, combined, offset, key.length);
        return Base64.encodeToString(combined, 2);
    }

    private static byte[] unwrapBytes(byte[] a, byte[] b) {
        return SecurityUtils.l(a, b);
    }

    private static byte[] fetchSessionKey() {
        return SecurityUtils.a();
    }

    private static byte[] fetchPrimaryKey() {
        return SecurityUtils.e();
    }

    private static byte[] fetchSecondaryKey() {
        return SecurityUtils.d(sessionKey);
    }

    /**
     * Returns null when SecurityUtils.k yields null, which makes the initialization check fail.
     * Otherwise the bytes are decoded with the default charset and logged.
     */
    private static String readKeyInfo() {
        byte[] keyInfo = SecurityUtils.k();
        if (keyInfo != null) {
            String result = new String(keyInfo);
            LogUtil.log(logPrefix + StringDecoder.decode("").intern() + result);
            return result;
        }

        return null;
    }

}
