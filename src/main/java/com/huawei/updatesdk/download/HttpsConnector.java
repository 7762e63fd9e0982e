/*
 * Provides a shared connector, a cache directory under the SDK storage path, and HTTPS connections
 * set up with timeouts and a fixed request header. Connections are opened through GzipHttpClient
 * with the context held by SdkContext, so SdkContext must be set up before openConnection is
 * called.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.cache.GzipHttpClient;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnector {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static volatile HttpsConnector instance;

    public static synchronized HttpsConnector getInstance() {
        HttpsConnector httpsConnector;
        synchronized (HttpsConnector.class) {
            if (instance == null) {
                instance = new HttpsConnector();
            }
            httpsConnector = instance;
        }
        return httpsConnector;
    }

    /**
     * Returns an empty string, not null, when the storage path is empty or the directory neither
     * exists nor can be created, so callers must check for empty.
     */
    public static String getCacheDir() {
        String cacheDir = SdkContext.getInstance().getStoragePath();
        if (!TextUtils.isEmpty(cacheDir)) {
            String appDirPath = cacheDir + StringDecoder._se_v1("").intern();
            File appDir = new File(appDirPath);
            if (appDir.exists() || appDir.mkdirs()) {
                return appDirPath;
            }
        }
        return "";
    }

    /**
     * The connection is returned unconnected, with 7 s to connect, 10 s per read, no response
     * cache and redirects followed; the caller opens the stream.
     */
    public HttpsURLConnection openConnection(String url) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = GzipHttpClient.openSslConnection(url, SdkContext.getInstance().getContext());
        httpsURLConnection.setConnectTimeout(7000);
        httpsURLConnection.setReadTimeout(10000);
        httpsURLConnection.setUseCaches(false);
        httpsURLConnection.setDoInput(true);
        httpsURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        httpsURLConnection.setInstanceFollowRedirects(true);
        return httpsURLConnection;
    }
}
