/*
 * Parses a certificate chain from text and reads this app's signing certificates. It then checks
 * the chain against those signers, and checks a certificate's subject name, SHA-256 hash, or RSA
 * signature. Parsing and signer reading log failures through VerificationLogger and return
 * whatever they collected. The checks return false instead of throwing, apart from an empty chain.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/** Certificate checks for PackageVerifier: chain parsing, chain-to-signer match, names, hashes, signatures. */
public final class CertUtils {
    public static final String TAG = "CertUtils";

    /** Parses the Base64 certificate chain (leaf first). */
    public static List<X509Certificate> parseCertificates(String certStr) {
        List<X509Certificate> result = new ArrayList<>();
        try {
            // A decode or parse failure keeps the certificates added so far, possibly none, rather
            // than throwing.
            byte[] bytes = SignatureDecoder.decode(certStr);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Certificate certificate : factory.generateCertificates(new ByteArrayInputStream(bytes))) {
                result.add((X509Certificate) certificate);
            }
        } catch (Exception e) {
            VerificationLogger.instance.log(TAG, "parse certificates failed: " + e.getMessage());
        }
        return result;
    }

    /** The certificates this app is signed with. */
    public static List<X509Certificate> getSigners(Context context) {
        List<X509Certificate> result = new ArrayList<>();
        try {
            // GET_SIGNATURES returns the package's signing certificates as DER bytes, and each one
            // is parsed into an X509Certificate.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            if (signatures != null) {
                for (Signature signature : signatures) {
                    result.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray())));
                }
            }
        } catch (Exception e) {
            VerificationLogger.instance.log(TAG, "read signers failed: " + e.getMessage());
        }
        return result;
    }

    /** True when each certificate of the chain is signed by the next and the last one by one of the signers. */
    public static boolean signersMatch(List<X509Certificate> signers, List<X509Certificate> chain) {
        try {
            // For example, the chain [leaf, intermediate] checks leaf against the intermediate's
            // key. A one-element chain skips the loop entirely.
            for (int i = 0; i < chain.size() - 1; i++) {
                chain.get(i).verify(chain.get(i + 1).getPublicKey());
            }
        } catch (Exception e) {
            return false;
        }
        // The chain must be non-empty. With no elements, get(-1) throws here, outside the try.
        X509Certificate last = chain.get(chain.size() - 1);
        for (X509Certificate signer : signers) {
            // The first signer whose key verifies the last certificate ends the search; keys that
            // fail are skipped.
            try {
                last.verify(signer.getPublicKey());
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static boolean checkSignerName(X509Certificate x509, String signerName) {
        // Does a substring match on the subject's RFC 2253 name. For example, "Signer" matches
        // "CN=Signer One,O=X".
        return signerName != null && x509.getSubjectX500Principal().getName().contains(signerName);
    }

    public static boolean checkCertHash(X509Certificate x509, String certHash) {
        try {
            // Hashes the certificate's DER encoding. The hex from DigestUtils.toHex is compared
            // ignoring case, so an expected hash in upper or lower case both match.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(x509.getEncoded());
            return DigestUtils.toHex(digest, true).equalsIgnoreCase(certHash);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean verifySignature(X509Certificate x509, byte[] data, byte[] sign) {
        // A null data or signature array gives false without logging.
        if (data == null || sign == null) {
            return false;
        }
        try {
            java.security.Signature verifier = java.security.Signature.getInstance("SHA256withRSA");
            verifier.initVerify(x509.getPublicKey());
            verifier.update(data);
            return verifier.verify(sign);
        } catch (Exception e) {
            VerificationLogger.instance.log(TAG, "verify signature failed", e);
            return false;
        }
    }
}
