package com.vivo.push.crypto;

import java.security.PublicKey;

/** Signs with the device key and checks signatures. */
public interface Signer {
    String sign(String param);

    PublicKey getPublicKey2();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signData);
}
