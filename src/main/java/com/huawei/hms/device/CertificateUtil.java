/*
 * Loads a trust certificate from a keystore in the app's assets, and parses certificates from
 * Base64 text or a JSON array of Base64 strings. Chains are verified so that each entry is signed
 * by the previous one, starting from the trust certificate. It also checks detached signatures and
 * compares subject DN fields. Failures are logged and turned into null, false or an empty list
 * instead of being thrown.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtil {
    // Extracts the value of a field from a distinguished name.
    public static String getValueOf(String str, String str2) {
        // The search runs on an upper-cased copy, so str2 must be given in upper case to match.
        // The found index is then applied to the original string, so the value keeps its own case.
        int indexOf = str.toUpperCase(Locale.getDefault()).indexOf(str2 + StringDecoder._se_v1("").intern());
        if (indexOf == -1) {
            return null;
        }
        int indexOf2 = str.indexOf(StringDecoder._se_v1("").intern(), indexOf);
        if (indexOf2 != -1) {
            // The value starts str2.length() + 1 characters past the match and runs to the next
            // occurrence of the second fixed string, or to the end of str.
            return str.substring(indexOf + str2.length() + 1, indexOf2);
        }
        return str.substring(indexOf + str2.length() + 1);
    }

    public static X509Certificate loadCertificate(Context context) {
        // Reads the certificate stored under a fixed alias.
        return loadCertificateFromKeyStore(context, StringDecoder._se_v1("").intern());
    }

    public static X509Certificate loadCertificateFromKeyStore(Context context, String alias) {
        String str = StringDecoder._se_v1("").intern();
        if (context == null || TextUtils.isEmpty(alias)) {
            HMSLog.e(str, StringDecoder._se_v1("").intern());
            return null;
        }
        InputStream inputStream = null;
        try {
            KeyStore instance = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            inputStream = context.getAssets().open(StringDecoder._se_v1("").intern());
            instance.load(inputStream, "".toCharArray());
            if (!instance.containsAlias(alias)) {
                HMSLog.e(str, StringDecoder._se_v1("").intern() + alias);
                return null;
            }
            Certificate certificate = instance.getCertificate(alias);
            if (certificate instanceof X509Certificate) {
                X509Certificate x509Certificate = (X509Certificate) certificate;
                // An expired or not-yet-valid certificate throws a CertificateException subclass,
                // which the catch below turns into null.
                x509Certificate.checkValidity();
                return x509Certificate;
            }
            // An entry that is not an X.509 certificate also gives null.
            return null;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            HMSLog.e(str, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public static X509Certificate parseCertificateBytes(byte[] bytes) {
        try {
            return (X509Certificate) CertificateFactory.getInstance(StringDecoder._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(bytes));
        } catch (CertificateException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), message);
            return null;
        }
    }

    public static X509Certificate parseCertificate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // Empty input returns null early. Malformed Base64 raises IllegalArgumentException,
            // which is logged and also gives null.
            return parseCertificateBytes(Base64.decode(str));
        } catch (IllegalArgumentException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), message);
            return null;
        }
    }

    public static boolean isCa(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }
        // getBasicConstraints returns -1 when the certificate is not a CA. A missing key-usage
        // extension gives a null array, which also yields false.
        if (x509Certificate.getBasicConstraints() == -1) {
            return false;
        }
        // Bit 5 of the key usage is keyCertSign.
        boolean[] keyUsage = x509Certificate.getKeyUsage();
        if (keyUsage != null && 5 < keyUsage.length) {
            return keyUsage[5];
        }
        return false;
    }

    // Every certificate but the last must be a CA.
    public static boolean isCaChain(List<X509Certificate> chainCertificates) {
        // The loop stops before the last entry, so the end certificate need not be a CA, and a
        // one-element list always passes.
        for (int i = 0; i < chainCertificates.size() - 1; i++) {
            if (!isCa(chainCertificates.get(i))) {
                return false;
            }
        }
        return true;
    }

    // Each certificate must be valid and signed by the one before it, starting from the trust certificate.
    public static boolean verifyChain(X509Certificate trustCertificate, List<X509Certificate> chainCertificates) {
        if (chainCertificates == null || chainCertificates.size() == 0) {
            return false;
        }
        String str = StringDecoder._se_v1("").intern();
        if (trustCertificate == null) {
            HMSLog.e(str, StringDecoder._se_v1("").intern());
            return false;
        }
        PublicKey publicKey = trustCertificate.getPublicKey();
        // For a chain [A, B, C], A is checked with the trust key, B with A's key and C with B's
        // key; A and B must then pass isCaChain. Each certificate must also be within its validity
        // period. A null entry or any thrown exception falls through to return false.
        for (X509Certificate x509Certificate : chainCertificates) {
            if (x509Certificate != null) {
                try {
                    x509Certificate.checkValidity();
                    x509Certificate.verify(publicKey);
                    publicKey = x509Certificate.getPublicKey();
                    continue;
                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    HMSLog.e(str, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
            return false;
        }
        return isCaChain(chainCertificates);
    }

    public static boolean verifySignatureBytes(X509Certificate targetCertificate, byte[] content, byte[] signedContent) {
        try {
            // The algorithm is taken from the certificate's own signature algorithm name, so
            // content must be signed with that same algorithm and the certificate's key.
            Signature instance = Signature.getInstance(targetCertificate.getSigAlgName());
            instance.initVerify(targetCertificate.getPublicKey());
            instance.update(content);
            return instance.verify(signedContent);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), message);
            return false;
        }
    }

    public static boolean verifySignature(X509Certificate targetCertificate, String content, String signedContent) {
        try {
            // Encoding fails on an unsupported charset and decoding fails on bad Base64; both are
            // logged and give false.
            return verifySignatureBytes(targetCertificate, content.getBytes(StringDecoder._se_v1("").intern()), Base64.decode(signedContent));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), message);
            return false;
        }
    }

    public static List<String> parseJsonCertificates(String json) {
        int i = 0;
        try {
            JSONArray jSONArray = new JSONArray(json);
            // Arrays with zero or one entry give an empty list, so a one-certificate chain ends
            // with verifyChain returning false.
            if (jSONArray.length() <= 1) {
                return Collections.emptyList();
            }
            List<String> arrayList = new ArrayList(jSONArray.length());
            while (i < jSONArray.length()) {
                arrayList.add(jSONArray.getString(i));
                i++;
            }
            return arrayList;
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), message);
            return Collections.emptyList();
        }
    }

    public static List<X509Certificate> parseCertificates(List<String> source) {
        List<X509Certificate> arrayList = new ArrayList(source.size());
        for (String parseCertificate : source) {
            // Entries that fail to parse are stored as null, keeping list positions; verifyChain
            // then rejects the chain at that entry.
            arrayList.add(parseCertificate(parseCertificate));
        }
        return arrayList;
    }

    public static List<X509Certificate> parseCertificateChain(String jsonCerts) {
        return parseCertificates(parseJsonCertificates(jsonCerts));
    }

    public static boolean matchesSubjectField(X509Certificate x509Certificate, String field, String value) {
        if (x509Certificate == null || TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
            return false;
        }
        // getValueOf returns null when the field is absent, and a non-empty value never equals
        // null, so the result is false.
        return value.equals(getValueOf(x509Certificate.getSubjectDN().getName(), field));
    }

    public static boolean hasSubjectValue(X509Certificate x509Certificate, String value) {
        // Compares against a fixed subject field name.
        return matchesSubjectField(x509Certificate, StringDecoder._se_v1("").intern(), value);
    }

    public static boolean matchesSubject(X509Certificate x509Certificate, String subject) {
        // Same check as above, with a different fixed field name.
        return matchesSubjectField(x509Certificate, StringDecoder._se_v1("").intern(), subject);
    }
}
