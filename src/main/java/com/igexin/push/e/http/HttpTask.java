/*
 * Runs one HTTP exchange as a background task. run sends a GET when the task's requestData is null
 * and a POST otherwise, tries up to three times, and hands the first non-null response body to the
 * task's onSuccess callback. Each attempt stores its HttpURLConnection in the shared connection
 * field, so cancel can disconnect whatever attempt is in flight. executeGet and executePost
 * disconnect and clear that field before returning. POST bodies pass through NameCodec.encode
 * before they are written. Failures are never thrown; they come back as a Response2 whose body is
 * null.
 */
package com.igexin.push.e.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.NameCodec;
import com.igexin.base64.DnsResolver;
import com.igexin.base.log.LogUtil;
import com.igexin.base.core.task.Task;
import com.igexin.push.util.ProcessPackageUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpTask extends Task {
    private static final String EMPTY = "";
    private static final int MAX_RETRIES = 3;
    private static final int TIMEOUT_MS = 20000;
    /**
     * Returned by getType; SignedHttpTask reports the same value.
     */
    public static final int TYPE_ID = -2147483638;
    /**
     * Holds the connection of the attempt in progress; disconnectQuietly sets it back to null.
     */
    private HttpURLConnection connection;
    /**
     * Supplies the url, requestData and signatureEnabled inputs and receives the onSuccess and
     * onError callbacks.
     */
    public TaskData task;

    private HttpTask(TaskData taskData) {
        super(0);
        this.task = taskData;
    }

    /**
     * Uses 20-second connect and read timeouts. Any Throwable becomes Response2(false, null). run
     * counts that as a failed attempt because it only looks at the body.
     */
    private Response2 executeGet(String url) {
        try {
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            this.connection.setRequestMethod(StringDecoder.decode("").intern());
            this.connection.setDoInput(true);
            // The body is read and wrapped before disconnecting, because readResponse needs the
            // open connection. When readResponse returns null, the result also carries a null
            // body.
            Response2 result = parseResult(readResponse(this.connection));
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
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setRequestMethod(StringDecoder.decode("").intern());
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            // With no body, this returns before connecting or writing anything, and the Response2
            // has a null body.
            if (body == null) {
                DnsResolver.closeQuietly((Closeable) null);
                disconnectQuietly();
                return new Response2(true, null);
            }
            // Encoding happens before connect, so an encoding failure lands in the catch block and
            // no bytes are sent.
            byte[] outputBytes = NameCodec.encode(body);
            this.connection.connect();
            dos = new DataOutputStream(this.connection.getOutputStream());
            dos.write(outputBytes, 0, outputBytes.length);
            dos.flush();
            // readResponse calls getResponseCode, which completes the request after the encoded
            // body has been flushed.
            byte[] response = readResponse(this.connection);
            if (response == null) {
                DnsResolver.closeQuietly(dos);
                disconnectQuietly();
                return new Response2(false, null);
            }
            Response2 parseResult = parseResult(response);
            DnsResolver.closeQuietly(dos);
            disconnectQuietly();
            return parseResult;
        } catch (Throwable th) {
            DnsResolver.closeQuietly(dos);
            disconnectQuietly();
            return new Response2(false, null);
        }
    }

    /**
     * An exception thrown by the callback is swallowed, so it cannot reach run's retry loop; run
     * returns right after this call.
     */
    private void deliver(byte[] payload) {
        try {
            this.task.onSuccess(payload);
        } catch (Exception ex) {
        }
    }

    /**
     * Only a 200 response yields bytes, read in 1024-byte chunks. For example, a 2500-byte body is
     * read as 1024 + 1024 + 452. Any other status, or any exception, returns null.
     */
    private static byte[] readResponse(HttpURLConnection urlConnection) {
        InputStream errorStream = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (urlConnection.getResponseCode() == 200) {
                errorStream = urlConnection.getInputStream();
                byte[] tmp = new byte[1024];
                while (true) {
                    int count = errorStream.read(tmp);
                    if (count == -1) {
                        return buffer.toByteArray();
                    }
                    buffer.write(tmp, 0, count);
                }
            }
            // on other codes the error stream is only opened so that it gets closed
            errorStream = urlConnection.getErrorStream();
        } catch (Exception e) {
        } finally {
            DnsResolver.closeQuietly(errorStream);
        }
        return null;
    }

    /**
     * Wraps the bytes unchanged with success false. run decides only on whether body is null.
     */
    private Response2 parseResult(byte[] response) {
        try {
            return new Response2(false, response);
        } catch (Throwable e) {
            LogUtil.log(StringDecoder.decode("").intern() + e.toString());
            return new Response2(true, null);
        }
    }

    private HttpURLConnection openPostConnection(String url) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod(StringDecoder.decode("").intern());
        this.connection.setUseCaches(false);
        this.connection.setInstanceFollowRedirects(true);
        this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        return this.connection;
    }

    private HttpURLConnection openGetConnection(String url) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder.decode("").intern());
        this.connection.setDoInput(true);
        return this.connection;
    }

    /**
     * The field is cleared only when disconnect does not throw. Once it is null, further calls do
     * nothing.
     */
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

    /**
     * Priority 10 is Android's background thread priority. A missing task or url is only logged,
     * and neither callback fires.
     */
    @Override
    public final void run() {
        super.run();
        Process.setThreadPriority(10);
        if (this.task == null || this.task.url == null) {
            disconnectQuietly();
            LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        int executeCount = 0;
        while (executeCount < MAX_RETRIES) {
            // The url and payload are re-read on every attempt.
            byte[] payload = this.task.requestData;
            String url = this.task.url;
            Response2 executeGet = payload == null ? executeGet(url) : executePost(url, payload);
            if (executeGet.body != null) {
                deliver(executeGet.body);
                return;
            } else if (executeCount == 2) {
                this.task.onError(new Exception(StringDecoder.decode("").intern()));
            }
            executeCount++;
        }
    }

    /**
     * Disconnects the current attempt only; run's loop does not check for cancellation.
     */
    @Override
    public final void cancel() {
        disconnectQuietly();
    }

    /**
     * A null body means the attempt produced nothing to deliver.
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
