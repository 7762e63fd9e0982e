/*
 * Signs strings with an RSA private key kept in the Android keystore and hands out the matching
 * public key. The constructor loads the keystore and subject principal, then creates a key pair
 * under a decoded alias if none exists. The keystore, keys and principal are static, so every
 * instance shares them and the first successful lookups stay cached. sign turns the text into
 * bytes, signs them and returns Base64 without line breaks; verify checks a signature against any
 * supplied public key. Errors are printed, logged and turned into null or false.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class RsaKeySigner implements Signer {
    /**
     * Shared by all instances; initKeyStore replaces it, and containsAlias reloads it when it is
     * null.
     */
    private static KeyStore keyStore;
    /**
     * Set by getPrivateKey2 and never cleared, so later instances reuse it whatever Context they
     * hold.
     */
    private static PrivateKey privateKey;
    /**
     * Certificate subject for generated pairs; initKeyStore must set it before generateKeyPair
     * reads it.
     */
    private static X500Principal principal;
    private static PublicKey publicKey;
    /**
     * Kept so sign and getPublicKey2 can create the pair lazily if the constructor could not.
     */
    private Context context;

    public RsaKeySigner(Context context) {
        this.context = context;
        try {
            // Order matters: generateKeyPair builds its spec from principal, which initKeyStore
            // sets.
            initKeyStore();
            generateKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * 生成KeyPair
     */
    private static void generateKeyPair(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tagName = StringDecoder._se_v1("").intern();

        try {
            // Without a Context no spec can be built, so nothing is generated and later lookups
            // find no entry.
            if (context == null) {
                Logger.debug(tagName, "");
                return;
            }

            if (!containsAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid from now until 999 years later; a pair made in year N
                // stays valid through N+999.
                end.add(Calendar.YEAR, 999);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(alias)
                        .setSubject(principal)
                        .setSerialNumber(BigInteger.valueOf(1337L))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                kpGenerator.initialize(spec);
                // The returned pair is dropped; the keys are later read back from the keystore
                // under the alias.
                kpGenerator.generateKeyPair();
            } else {
                Logger.debug(tagName, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tagName, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private static PrivateKey getPrivateKey2(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tagName = StringDecoder._se_v1("").intern();

        PrivateKey key = null;
        try {
            if (privateKey != null) {
                return privateKey;
            }

            if (context == null) {
                Logger.debug(tagName, StringDecoder._se_v1("").intern());
                return null;
            }

            // Covers a constructor that ran with a null Context: the pair is created on first use
            // instead.
            if (!containsAlias(alias)) {
                generateKeyPair(context);
            }

            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // Any other entry type leaves key null and caches nothing, so the next call looks
            // again.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                KeyStore.PrivateKeyEntry pk = (KeyStore.PrivateKeyEntry) entry;
                key = privateKey = pk.getPrivateKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tagName, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return key;
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            principal = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private static boolean containsAlias(String alias) {
        // A null or empty alias counts as absent without touching the keystore.
        if (TextUtils.isEmpty(alias)) {
            return false;
        }

        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        // Reached only after an exception, so a keystore error reads as "absent" and callers go on
        // to generate.
        return false;
    }

    @Override
    public final String sign(String param) {
        String tagName = StringDecoder._se_v1("").intern();

        try {
            // Empty input and a missing private key both end in the null return below.
            if (!TextUtils.isEmpty(param)) {
                if (getPrivateKey2(context) != null) {
                    byte[] bytes = param.getBytes(StringDecoder._se_v1("").intern());

                    // This second lookup returns the key cached by the check above.
                    PrivateKey privateKey = getPrivateKey2(context);
                    Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
                    signature.initSign(privateKey);
                    signature.update(bytes);
                    String signToBase64 = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                    // Only the input's hash code is logged next to the signature, not the input
                    // itself.
                    Logger.debug(tagName, param.hashCode() + StringDecoder._se_v1("").intern() + signToBase64);
                    return signToBase64;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tagName, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final PublicKey getPublicKey2() {
        String alias = StringDecoder._se_v1("").intern();

        try {
            if (publicKey != null) {
                return publicKey;
            }

            // Unlike getPrivateKey2 there is no null-Context check here; generateKeyPair returns
            // early on a null Context.
            if (!containsAlias(alias)) {
                generateKeyPair(context);
            }

            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                // The public key comes from the certificate stored with the private key entry,
                // then is cached for later calls.
                publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                return publicKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final boolean verify(byte[] data, PublicKey publicKey, byte[] signData) {
        try {
            // Verification succeeds only if this algorithm matches the one the signature was made
            // with.
            Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(signData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            // False covers both a mismatched signature and setup errors such as a null key.
            return false;
        }
    }

}
