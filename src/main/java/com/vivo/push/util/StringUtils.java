/*
 * Verifies a SHA256withRSA signature over a byte array against a public key.
 */
package com.vivo.push.util;

import java.security.PublicKey;
import java.security.Signature;

/** Checks an RSA signature over data. */
public class StringUtils {
    public static boolean verify(byte[] data, PublicKey publicKey, byte[] signature) throws Exception {
        // A key of the wrong type or a malformed signature throws instead of returning false.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(data);
        return verifier.verify(signature);
    }
}
