/*
 * Verifies an RSA signature against a public key given as X.509-encoded bytes, leaving the check
 * itself to StringUtils.verify. One shared instance serves every caller.
 */
package com.vivo.push.crypto;

import android.content.Context;

import com.vivo.push.util.StringUtils;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

/** Checks a signature with a public key given as X.509 bytes. */
public final class SignatureVerifier {
    private static final SignatureVerifier INSTANCE = new SignatureVerifier();

    /**
     * The context is ignored, and every call returns the same instance.
     */
    public static SignatureVerifier getInstance(Context context) {
        return INSTANCE;
    }

    public SignatureVerifier getVerifier() {
        return this;
    }

    /**
     * Throws when the key bytes are not a valid X.509 RSA key.
     */
    public boolean verify(byte[] data, byte[] publicKey, byte[] signature) throws Exception {
        return StringUtils.verify(data, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)), signature);
    }
}
