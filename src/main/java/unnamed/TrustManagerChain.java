/*
 * Combines the X509 trust managers built from one key store into a single trust manager that
 * accepts a chain as soon as any of them accepts it. The constructor loads the store from a stream
 * and password, feeds it to a TrustManagerFactory and keeps only the X509 managers. Load failures
 * are logged and leave the list short or empty rather than throwing. Client and server checks try
 * the managers in list order and return on the first success, rethrowing or throwing when none
 * accepts; the server check also records the chain it was given and logs each certificate.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerChain implements X509TrustManager {

    public static final String TAG = TrustManagerChain.class.getSimpleName();
    /**
     * Filled by loadTrustManagers in the factory's order; calling loadTrustManagers again appends
     * to the existing entries.
     */
    public List<X509TrustManager> trustManagers = new ArrayList<>();
    /**
     * Holds the chain from the most recent checkServerTrusted call, replaced each time; null
     * before the first call.
     */
    public X509Certificate[] certificates;

    public TrustManagerChain(InputStream trustStoreInputStream, String trustStorePassword)
            throws IllegalArgumentException {
        loadTrustManagers(trustStoreInputStream, trustStorePassword);
    }

    /**
     * 加载TrustManager
     */
    public final void loadTrustManagers(InputStream trustStoreInputStream, String trustStorePassword) {
        // A null stream or password fails before anything is read.
        if (trustStoreInputStream == null || trustStorePassword == null) {
            throw new IllegalArgumentException(
                    StringDecoder._se_v1("")
                            .intern());
        }

        long start = System.currentTimeMillis();

        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    StringDecoder._se_v1("")
                            .intern());
            KeyStore keyStore = KeyStore.getInstance(
                    StringDecoder._se_v1("")
                            .intern());
            // Loading consumes the stream; the password is passed as a char array as KeyStore
            // requires.
            keyStore.load(trustStoreInputStream, trustStorePassword.toCharArray());
            factory.init(keyStore);
            TrustManager[] trustManagers = factory.getTrustManagers();

            // Managers that are not X509TrustManager are skipped, since checks need the X509
            // methods.
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    this.trustManagers.add((X509TrustManager) trustManagers[i]);
                }
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            // The failure is only logged, so construction still succeeds and the list may be
            // empty, which later makes every check throw.
            Logger.error(
                    TAG, StringDecoder._se_v1("")
                            .intern() + e.getMessage());
        } finally {
            // The stream is closed on success and failure alike, so the caller must not reuse it.
            IoUtils.closeQuietly(trustStoreInputStream);
        }

        long now = System.currentTimeMillis();

        // Logs the milliseconds spent loading.
        Logger.debug(
                TAG, StringDecoder._se_v1("")
                        .intern() + (now - start) + StringDecoder._se_v1("")
                        .intern());
    }

    public void setCertificates(X509Certificate[] certificates) {
        this.certificates = certificates;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        Logger.info(TAG, StringDecoder._se_v1("")
                .intern());
        // The first manager that does not throw accepts the chain; each rejection is logged before
        // the next manager is tried.
        for (X509TrustManager manager : trustManagers) {
            try {
                manager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException cex) {
                Logger.error(
                        TAG, StringDecoder._se_v1("")
                                .intern() + cex.getMessage());
            }
        }
        // Reached when every manager rejected the chain or the list is empty.
        throw new CertificateException(
                StringDecoder._se_v1("")
                        .intern());
    }

    /**
     * 服务端证书校验
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        // Stored before checking, so the field holds the chain even when it is rejected.
        setCertificates(chain);
        Logger.info(
                TAG, StringDecoder._se_v1("")
                        .intern() + chain.length + StringDecoder._se_v1("")
                        .intern() + authType);

        long start = System.currentTimeMillis();
        // Subject, issuer and serial number of each certificate are logged for diagnosis only.
        for (X509Certificate cert : chain) {
            Logger.debug(
                    TAG, StringDecoder._se_v1("")
                            .intern() + cert.getSubjectDN());
            Logger.debug(
                    TAG, StringDecoder._se_v1("")
                            .intern() + cert.getIssuerDN());
            Logger.debug(
                    TAG, StringDecoder._se_v1("")
                            .intern() + cert.getSerialNumber());
        }
        int start1 = 0, end = trustManagers.size();
        int i = start1;
        for (; i < end; i++) {
            try {
                Logger.info(
                        TAG, StringDecoder._se_v1("")
                                .intern() + i);
                X509TrustManager manager = trustManagers.get(i);
                // The accepted issuers are only logged; the decision comes solely from
                // checkServerTrusted below.
                X509Certificate[] issuers = manager.getAcceptedIssuers();
                if (issuers != null) {
                    Logger.info(
                            TAG, StringDecoder._se_v1("")
                                    .intern() + issuers.length);
                    for (int j = 0; j < issuers.length; j++) {
                        Logger.debug(
                                TAG, StringDecoder._se_v1("")
                                        .intern() + issuers[j].getIssuerDN());
                    }
                }
                manager.checkServerTrusted(chain, authType);

                Logger.info(
                        TAG, StringDecoder._se_v1("")
                                .intern() + chain[chain.length - 1].getIssuerDN());
                return;
            } catch (CertificateException e) {
                Logger.error(
                        TAG, StringDecoder._se_v1("")
                                .intern() + e.getMessage()
                                + StringDecoder._se_v1("")
                                .intern() + i);
                // With two managers end is 2, so a failure at index 0 moves on to index 1 and a
                // failure at index 1 rethrows that last manager's exception.
                if (i == end - 1) {
                    // Guards the issuer lookup so an empty chain does not fail while logging.
                    if (chain.length > 0) {
                        Logger.error(
                                TAG, StringDecoder._se_v1("")
                                        .intern() + chain[chain.length - 1].getIssuerDN());
                    }
                    throw e;
                }
            }
        }
        // Each pass of the loop either returns or, on the last manager, throws, so this point
        // follows only an empty list.
        long now = System.currentTimeMillis();
        Logger.debug(
                TAG, StringDecoder._se_v1("")
                        .intern() + (now - start) + StringDecoder._se_v1("")
                        .intern());
        // Reached only when no trust manager could be loaded
        throw new CertificateException("No trust managers available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Concatenates each manager's issuers in list order; any exception, such as a manager
        // returning null, drops the partial list and falls through to an empty array.
        try {
            List<X509Certificate> issuers = new ArrayList<>();
            for (X509TrustManager manager : trustManagers) {
                issuers.addAll(Arrays.asList(manager.getAcceptedIssuers()));
            }
            return issuers.toArray(new X509Certificate[issuers.size()]);
        } catch (Exception e) {
            Logger.error(
                    TAG, StringDecoder._se_v1("")
                            .intern() + e.getMessage());
        }
        return new X509Certificate[0];
    }
}
