/*
 * Supplies the TLS parts that GrsConnector puts on its connections. Each call makes a new
 * HostnameVerifierImpl, or a socket factory built around a TrustManagerChain read from an asset
 * stream.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.HostnameVerifierImpl;
import unnamed.TrustManagerChain;
import unnamed.TrustingSslSocketFactory;

public class SslConfig {
    public static HostnameVerifier hostnameVerifier() {
        return new HostnameVerifierImpl();
    }

    // Builds the socket factory from a trust store bundled in the app's assets.
    public static SSLSocketFactory sslSocketFactory(Context context) {
        try {
            return new TrustingSslSocketFactory(new TrustManagerChain(context.getAssets().open(StringDecoder._se_v1("").intern()), ""));
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Failing to read the asset or to set up SSL becomes an AssertionError. It is an
            // Error, so GrsConnector's IllegalArgumentException handler does not catch it.
            throw new AssertionError(e);
        }
    }
}
