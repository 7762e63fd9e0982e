/*
 * Checks the certificate chain and CA tests, and the JSON certificate list parsing, using a root
 * and a leaf certificate loaded from the test resources.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilTest {
    /**
     * Reads one PEM file from the test resources folder and parses it as an X.509 certificate.
     */
    private static X509Certificate load(String name) throws Exception {
        try (InputStream in = CertificateUtilTest.class.getResourceAsStream("/huawei/" + name)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @Test
    public void checksCertificateChains() throws Exception {
        X509Certificate root = load("root.pem");
        X509Certificate leaf = load("leaf.pem");
        // verifyChain takes the anchor first and then the chain. The leaf verifies under the root
        // but not the other way round, and a null anchor gives false.
        assertTrue(CertificateUtil.verifyChain(root, Collections.singletonList(leaf)));
        assertFalse(CertificateUtil.verifyChain(leaf, Collections.singletonList(root)));
        assertFalse(CertificateUtil.verifyChain(null, Collections.singletonList(leaf)));
        assertTrue(CertificateUtil.isCa(root));
        assertFalse(CertificateUtil.isCa(leaf));
        // a leaf in front of the last place breaks the chain
        assertFalse(CertificateUtil.isCaChain(Arrays.asList(leaf, root)));
        // A one-element array gives an empty list while a two-element array is kept whole, so the
        // parser returns entries only when there are at least two.
        assertEquals(Collections.emptyList(), CertificateUtil.parseJsonCertificates("[\"a\"]"));
        assertEquals(Arrays.asList("a", "b"), CertificateUtil.parseJsonCertificates("[\"a\",\"b\"]"));
        // the certificate type name is hidden (""), so parsing gives nothing
        assertNull(CertificateUtil.parseCertificate("AAAA"));
    }
}
