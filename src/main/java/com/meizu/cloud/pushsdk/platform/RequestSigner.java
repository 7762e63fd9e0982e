/*
 * Builds an MD5 hex signature over request parameters followed by a key.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.util.Map;

/** Signs the parameters of a server request. */
public class RequestSigner {

    // md5 over the parameters in order, then the key
    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // Pairs are joined with no separator, in the map's iteration order, so a stable signature
        // needs an ordered map; e.g. {a=1, b=2} with key k hashes the text a=1b=2k.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // Masking maps each byte to 0..255, so it prints as two lowercase hex digits, 32
                // characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure during hashing returns an empty string instead of throwing.
            return "";
        }
    }
}
