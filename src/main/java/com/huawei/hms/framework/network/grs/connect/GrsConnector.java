/*
 * Opens a connection for a URL and, when it is HTTPS, sets it up before it connects: the socket
 * factory and hostname verifier from SslConfig, ten-second connect and read timeouts, and a
 * user-agent request header. An empty URL returns null with no log entry. A non-HTTPS connection
 * is logged as a warning and also gives null. IOException from parsing or opening the URL goes to
 * the caller.
 */
package com.huawei.hms.framework.network.grs.connect;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtils;
import com.huawei.hms.framework.network.grs.ssl.SslConfig;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class GrsConnector {
    // Returns null for an empty URL or when the URL does not open an HTTPS connection.
    public static HttpsURLConnection openConnection2(String url, Context context, String userAgentInfo) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URLConnection openConnection = new URL(url).openConnection();
        boolean isHttps = openConnection instanceof HttpsURLConnection;
        String tag = StringDecoder._se_v1("").intern();
        if (isHttps) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) openConnection;
            try {
                // An IllegalArgumentException from these setters is only logged and the connection
                // is still returned. If the factory setter throws, the verifier line is skipped as
                // well.
                httpsURLConnection.setSSLSocketFactory(SslConfig.sslSocketFactory(context));
                httpsURLConnection.setHostnameVerifier(SslConfig.hostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag, StringDecoder._se_v1("").intern());
            }
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(10000);
            // The user-agent string is built from the context, a decoded constant and the caller's
            // userAgentInfo, and is logged before being set as a header.
            String userAgent = UserAgentUtils.getUserAgent(context, StringDecoder._se_v1("").intern(), userAgentInfo);
            Logger.d(tag, StringDecoder._se_v1("").intern() + userAgent);
            httpsURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), userAgent);
            return httpsURLConnection;
        }
        Logger.w(tag, StringDecoder._se_v1("").intern());
        return null;
    }
}
