/*
 * Performs HTTP exchanges like HttpTask, but signs every request and, when enabled, checks every
 * response. setHeaders adds key info, a timestamp and a signature over the payload. For POST, run
 * first compresses requestData once; then signPayload encrypts it with a key derived from a
 * request header that setHeaders set. verifyResponse decrypts the reply and accepts it only if a
 * signature recomputed over the decrypted bytes matches the one the server sent. Oversized
 * payloads are rejected before any request is made. Attempts share the connection field, which
 * cancel disconnects.
 */
package com.igexin.push.e.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.DnsResolver;
import com.igexin.base.log.LogUtil;
import com.igexin.base.core.task.Task;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.util.ProcessPackageUtil;
import com.igexin.push.util.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SignedHttpTask extends Task {
    private static final String EMPTY = "";
    private static final int MAX_RETRIES = 3;
    private static final int TIMEOUT_MS = 20000;
    public static final int TYPE_ID = -2147483638;
    /**
     * Holds the connection of the attempt in progress; disconnectQuietly clears it.
     */
    private HttpURLConnection connection;
    public TaskData task;

    public SignedHttpTask(TaskData taskData) {
        super(0);
        this.task = taskData;
    }

    private Response2 executeGet(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder.decode("").intern());
            connection.setDoInput(true);
            // A null payload makes setHeaders sign an empty byte array.
            setHeaders(connection, null);
            // A non-200 or unreadable reply fails the attempt without any verification.
            byte[] response = readResponse(connection);
            if (response == null) {
                disconnectQuietly();
                return new Response2(false, null);
            }
            // Verification runs before disconnecting, because it reads response header fields from
            // the connection.
            Response2 result = verifyResponse(connection, response);
            disconnectQuietly();
            return result;
        } catch (Throwable th) {
            disconnectQuietly();
            return new Response2(false, null);
        }
    }

    private Response2 executePost(String url, byte[] body) {
        DataOutputStream dos = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder.decode("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Order matters. HttpURLConnection rejects new request properties once connected, and
            // signPayload reads back a property that setHeaders adds. If that property is absent,
            // signPayload returns null, nothing is sent, and Response2(true, null) counts as a
            // failed attempt.
            setHeaders(connection, body);
            byte[] outputBytes = signPayload(body, connection);
            if (outputBytes == null) {
                DnsResolver.closeQuietly((Closeable) null);
                disconnectQuietly();
                return new Response2(true, null);
            }
            connection.connect();
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(outputBytes, 0, outputBytes.length);
            dos.flush();
            byte[] response = readResponse(connection);
            if (response == null) {
                DnsResolver.closeQuietly(dos);
                disconnectQuietly();
                return new Response2(false, null);
            }
            Response2 verifyResponse = verifyResponse(connection, response);
            DnsResolver.closeQuietly(dos);
            disconnectQuietly();
            return verifyResponse;
        } catch (Throwable th) {
            DnsResolver.closeQuietly(dos);
            disconnectQuietly();
            return new Response2(false, null);
        }
    }

    /**
     * A null payload is signed as zero bytes. The millisecond timestamp goes both into its own
     * header and into the signature, which binds the signature to this request's time. Every retry
     * calls this again, so each attempt carries a fresh timestamp. addRequestProperty appends
     * values rather than replacing them. A null connection is skipped.
     */
    private static void setHeaders(HttpURLConnection urlConnection, byte[] payload) {
        if (urlConnection != null) {
            byte[] payload2 = payload == null ? new byte[0] : payload;
            urlConnection.addRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            String keyInfo = new String(SecurityHelper.getKeyInfo());
            urlConnection.addRequestProperty(StringDecoder.decode("").intern(), keyInfo);
            String version = SecurityHelper.getEncodedInfo();
            urlConnection.addRequestProperty(StringDecoder.decode("").intern(), version);
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign2 = SecurityHelper.encryptStringToBase64(timestamp, payload2);
            urlConnection.addRequestProperty(StringDecoder.decode("").intern(), timestamp);
            urlConnection.addRequestProperty(StringDecoder.decode("").intern(), sign2);
        }
    }

    private void deliver(byte[] payload) {
        try {
            this.task.onSuccess(payload);
        } catch (Exception ex) {
        }
    }

    /**
     * The input stream is requested before the status check. HttpURLConnection throws from
     * getInputStream for error statuses, and that exception is caught and returns null. Other
     * non-200 statuses also return null, and finally closes the stream either way.
     */
    private static byte[] readResponse(HttpURLConnection urlConnection) {
        InputStream errorStream = null;
        try {
            errorStream = urlConnection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (urlConnection.getResponseCode() != 200) {
                return null;
            }
            byte[] tmp = new byte[1024];
            while (true) {
                int count = errorStream.read(tmp);
                if (count == -1) {
                    return buffer.toByteArray();
                }
                buffer.write(tmp, 0, count);
            }
        } catch (Exception e) {
            return null;
        } finally {
            DnsResolver.closeQuietly(errorStream);
        }
    }

    /**
     * The encryption key is digest3 of the chosen request header's bytes. This must run before
     * connect, because getRequestProperties is not allowed on a connected HttpURLConnection. A
     * missing header or any Throwable returns null; a Throwable is also logged.
     */
    private static byte[] signPayload(byte[] payload, HttpURLConnection urlConnection) {
        String headerName = StringDecoder.decode("").intern();
        try {
            if (urlConnection.getRequestProperties().containsKey(headerName)) {
                String sig = urlConnection.getRequestProperty(headerName);
                if (sig != null) {
                    return SecurityHelper.encryptWithSessionKey(payload, SecurityHelper.digest3(sig.getBytes()));
                }
                return null;
            }
            return null;
        } catch (Throwable e) {
            LogUtil.log(StringDecoder.decode("").intern() + e.toString());
            return null;
        }
    }

    /**
     * With signing off or the SDK unavailable, the raw body is returned as is. Otherwise the code
     * checks one header against an expected value and requires two more headers. It then decrypts
     * the body and compares a recomputed signature with the server's. Any missing header, mismatch
     * or Throwable gives Response2(true, null), which run treats as a failure.
     */
    private Response2 verifyResponse(HttpURLConnection urlConnection, byte[] response) {
        try {
            if (!this.task.signatureEnabled || !ProcessPackageUtil.isSdkAvailable()) {
                return new Response2(false, response);
            }
            String encryptStrings = urlConnection.getHeaderField(StringDecoder.decode("").intern());
            if (encryptStrings == null || !encryptStrings.equals(StringDecoder.decode("").intern())) {
                LogUtil.log(StringDecoder.decode("").intern() + encryptStrings);
                return new Response2(true, null);
            }
            String sign2 = urlConnection.getHeaderField(StringDecoder.decode("").intern());
            if (sign2 == null) {
                LogUtil.log(StringDecoder.decode("").intern());
                return new Response2(true, null);
            }
            String signSource = urlConnection.getHeaderField(StringDecoder.decode("").intern());
            if (signSource == null) {
                LogUtil.log(StringDecoder.decode("").intern());
                return new Response2(true, null);
            }
            // The key comes from digest3 of the server's header bytes, mirroring how signPayload
            // derives the request key.
            byte[] decryptedBytes = SecurityHelper.decryptWithSessionKey(response, SecurityHelper.digest3(sign2.getBytes()));
            // The recomputed signature covers the server's header value and the decrypted bytes;
            // it must equal the third header's value.
            String checkSign = SecurityHelper.encryptStringToBase64(sign2, decryptedBytes);
            if (checkSign != null && checkSign.equals(signSource)) {
                return new Response2(false, decryptedBytes);
            }
            LogUtil.log(StringDecoder.decode("").intern());
            return new Response2(true, null);
        } catch (Throwable e) {
            LogUtil.log(StringDecoder.decode("").intern() + e.toString());
            return new Response2(true, null);
        }
    }

    private HttpURLConnection openGetConnection(String url) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder.decode("").intern());
        this.connection.setDoInput(true);
        setHeaders(this.connection, null);
        return this.connection;
    }

    private HttpURLConnection openPostConnection(String url, byte[] body) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod(StringDecoder.decode("").intern());
        this.connection.setUseCaches(false);
        this.connection.setInstanceFollowRedirects(true);
        this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        setHeaders(this.connection, body);
        return this.connection;
    }

    private void disconnectQuietly() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception ex) {
            }
        }
    }

    private boolean isSignatureEnabled() {
        return this.task.signatureEnabled && ProcessPackageUtil.isSdkAvailable();
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void run() {
        super.run();
        Process.setThreadPriority(10);
        // The size limit applies before compression. For example, with maxPayloadKb at 64 the
        // limit is 65536 bytes, so a 65537-byte payload is only logged and neither callback fires.
        if (this.task == null || this.task.url == null || (this.task.requestData != null && this.task.requestData.length > ServerSettings.maxPayloadKb * 1024)) {
            disconnectQuietly();
            LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        // Only non-empty data is compressed. An empty array still goes out as a POST,
        // uncompressed.
        if (!(this.task.requestData == null || this.task.requestData.length <= 0 || this.task.requestData == null)) {
            // The compressed bytes replace requestData, so every retry sends the same compressed
            // payload.
            this.task.requestData = DnsResolver.compress(this.task.requestData);
        }
        int executeCount = 0;
        while (executeCount < MAX_RETRIES) {
            byte[] payload = this.task.requestData;
            String url = this.task.url;
            Response2 verifyResult = payload == null ? executeGet(url) : executePost(url, payload);
            // An attempt fails when success is true or body is null. The third such failure calls
            // onError once and ends the loop.
            if (verifyResult.success || verifyResult.body == null) {
                if (executeCount == 2) {
                    this.task.onError(new Exception(StringDecoder.decode("").intern()));
                }
                executeCount++;
            } else {
                deliver(verifyResult.body);
                return;
            }
        }
    }

    /**
     * Disconnects only the attempt in flight; the retry loop does not check for cancellation.
     */
    @Override
    public final void cancel() {
        disconnectQuietly();
    }

    /**
     * success true marks a rejected response; only a false flag with a non-null body is delivered.
     */
    public final class Response2 {
        public byte[] body;
        public boolean success;

        public Response2(boolean success2, byte[] body2) {
            this.success = success2;
            this.body = body2;
        }
    }
}
