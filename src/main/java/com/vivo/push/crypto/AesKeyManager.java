/*
 * Supplies an AES secret key held in the Android keystore, creating it on first use. The
 * constructor loads the keystore, then getOrCreateKey either generates a 256-bit encrypt/decrypt
 * key under a decoded alias when that alias is absent, or reads the stored entry. The key is
 * cached in a field after the first lookup. Every failure is printed and logged rather than
 * thrown, leaving the key null.
 */
package com.vivo.push.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger;

import java.security.KeyStore;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class AesKeyManager implements KeyProvider {
    /**
     * Loaded with a null parameter; stays null if loading fails, and hasKeyAlias retries
     * initialisation in that case.
     */
    private KeyStore keyStore;
    /**
     * Cache filled by getOrCreateKey; once set, later calls return it without touching the
     * keystore.
     */
    private SecretKey secretKey;

    public AesKeyManager() {
        // Must run before getOrCreateKey, because hasKeyAlias and loadKey read the keystore field.
        initKeyStore();
        getOrCreateKey();
    }

    private void initKeyStore() {
        try {
            keyStore = KeyStore
                    .getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private SecretKey getOrCreateKey() {
        try {
            if (secretKey != null) {
                return secretKey;
            }
            // A new key is generated only when the alias is absent; otherwise the existing entry
            // is read back.
            if (!hasKeyAlias()) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                AlgorithmParameterSpec aad = new KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(StringDecoder._se_v1("").intern()).setEncryptionPaddings(StringDecoder._se_v1("").intern()).setKeySize(256).build();
                keyGenerator.init(aad);
                secretKey = keyGenerator.generateKey();
            } else {
                secretKey = loadKey();
            }
            return secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            // Null tells callers that no key could be produced.
            return null;
        }
    }

    private boolean hasKeyAlias() {
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            // An error reads as "alias absent", so getOrCreateKey falls through to generating a
            // key.
            return false;
        }
    }

    private SecretKey loadKey() {
        try {
            // No protection parameter is passed; an entry of another type makes the cast throw,
            // and null is returned.
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(StringDecoder._se_v1("").intern(), null);
            return secretKeyEntry.getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }
}
