/*
 * Hashes strings to lowercase hex and masks strings for logging. digest2 encodes the input with a
 * fixed charset, hashes it with a fixed algorithm name and hex-encodes the bytes. Either failure,
 * an unsupported charset or algorithm, is logged and gives null. maskAlternateChars replaces every
 * second character that matches a fixed regex.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class DigestUtils {
    private static final String logTag = "";
    private static final Pattern pattern = Pattern.compile(StringDecoder.decode("").intern());

    public static String digest2(String input) {
        // Callers must check for null, since both failure paths in digestWithAlgorithm return null
        // instead of throwing.
        return digestWithAlgorithm(input, StringDecoder.decode("").intern());
    }

    private static String digestWithAlgorithm(String input, String algorithm) {
        byte[] byteArray = null;
        try {
            byteArray = input.getBytes(StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.w(logTag, StringDecoder.decode("").intern());
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] md5Bytes = md.digest(byteArray);
            String digitalSignatureStr = toHex(md5Bytes);
            return digitalSignatureStr;
        } catch (NoSuchAlgorithmException e) {
            Logger.w(logTag, StringDecoder.decode("").intern());
        }
        return null;
    }

    private static String toHex(byte bytes[]) {
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF turns a signed byte into 0–255, so -1 becomes "ff" rather than
            // "ffffffff".
            String stmp = Integer.toHexString(bytes[n] & 0xFF);
            // Single-digit values get a decoded prefix so each byte adds a fixed width; byte 10
            // gives "a", which is one character long and gets the prefix.
            if (stmp.length() == 1) {
                sb.append(StringDecoder.decode("").intern());
            }
            sb.append(stmp);
        }
        return sb.toString();
    }

    // Replaces every second character that matches the pattern with the mask string
    public static String maskAlternateChars(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // A one-character input is always replaced whole by the fixed string, whether it matches
        // the pattern or not.
        if (input.length() == 1) {
            return StringDecoder.decode("").intern();
        }
        // count advances only on matching characters and masks when even; if all of "abcd" match,
        // a and c stay while b and d are replaced.
        int count = 1;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            String temp = "" + input.charAt(i);
            if (pattern.matcher(temp).matches()) {
                if (count % 2 == 0) {
                    temp = StringDecoder.decode("").intern();
                }
                count++;
            }
            result.append(temp);
        }

        return result.toString();
    }
}
