package com.vivo.push.crypto;

/** Holds a key in the device's key store. */
public interface KeyProvider {
}
