/*
 * Sends a gzip-compressed POST body over HTTPS and returns the status code with the decoded
 * response text. post opens the connection through openSslConnection, sets timeouts and fixed
 * headers, and writes the output of gzip. It then reads either the success stream or the error
 * stream into a GrowableByteBuffer, using a buffer borrowed from ByteArrayPool. The connection is
 * kept in a field so disconnect can reach it, and post's finally block disconnects it and closes
 * both streams.
 */
package com.huawei.updatesdk.cache;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.support.util.FileUtils;
import com.huawei.updatesdk.support.util.GrowableByteBuffer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.TrustingSslSocketFactory;

public class GzipHttpClient {
    private HttpURLConnection connection = null;

    /**
     * Result holder filled in by post; each static setter returns the value it stores.
     */
    public static class Response2 {
        private String content;
        private int responseCode;

        public static int setResponseCode(Response2 response, int responseCode) {
            response.responseCode = responseCode;
            return responseCode;
        }

        public static String setContent(Response2 response, String content) {
            response.content = content;
            return content;
        }

        public int getResponseCode() {
            return this.responseCode;
        }

        public String getContent() {
            return this.content;
        }
    }

    public static HttpsURLConnection openSslConnection(String url, Context context) throws IOException, IllegalAccessException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The cast needs an https URL; any other scheme throws ClassCastException here.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(TrustingSslSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    public Response2 post(String url, String body, String charsetName, String requestHeaderValue, Context context) throws IOException, IllegalAccessException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        Response2 response = new Response2();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // The field is assigned before any setup, so the finally block and disconnect can
            // reach the connection even if a later step throws.
            this.connection = openSslConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), requestHeaderValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // The body is encoded with the caller's charset before compression. An unknown charset
            // name throws UnsupportedEncodingException, which leaves post.
            dataOutputStream.write(gzip(body.getBytes(charsetName)));
            dataOutputStream.flush();
            // getResponseCode sends the request and reads the status. Only 200 is treated as
            // success: any other code, such as 404 or 500, has its body read from the error
            // stream.
            int responseCode = this.connection.getResponseCode();
            Response2.setResponseCode(response, responseCode);
            if (responseCode == 200) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.connection.getErrorStream());
            }
            GrowableByteBuffer growableByteBuffer = new GrowableByteBuffer();
            // The buffer goes back to the pool only at end of stream; if a read throws, it is not
            // released.
            byte[] buffer = ByteArrayPool.getInstance().acquire();
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    // Only the bytes actually read are appended, so a last short read of 100 bytes
                    // adds 100 bytes, not the whole buffer.
                    growableByteBuffer.append(buffer, read);
                } else {
                    ByteArrayPool.getInstance().release(buffer);
                    Response2.setContent(response, growableByteBuffer.decode());
                    return response;
                }
            }
        } finally {
            // Runs on both return and exception, so the connection and both streams are released
            // whichever way post exits.
            if (this.connection != null) {
                this.connection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }

    /**
     * Acts on the connection last stored by post; before the first post it does nothing.
     */
    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    // Compresses the body; I/O errors are logged and whatever was written so far is returned.
    private byte[] gzip(byte[] data) {
        String msg = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // data.length is used as the deflater buffer size. An empty body gives 0, which
            // GZIPOutputStream rejects with IllegalArgumentException, and the catch below does not
            // handle it.
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            HiLogger.logError(tag, msg, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer, so the returned
                    // bytes form complete gzip data only after this close.
                    dataOutputStream.close();
                } catch (IOException e) {
                    HiLogger.logError(tag, msg, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }
}
