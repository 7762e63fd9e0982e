/*
 * Sends a request body to a push server and wraps the reply in an HttpResponse. The body is
 * encrypted with EncryptionKeyManager, Base64-encoded, and gzip-compressed on the wire. request is
 * the entry point: addCacheHeader first attaches either a stored token or the encrypted AES key as
 * a header. executeRequest then opens the connection, writes the body, and passes the response
 * headers to processResponseHeader, which stores any returned token. Because the single shared
 * instance and EncryptionKeyManager keep this state across calls, a token received once replaces
 * the AES key header on later requests.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H9dee1a04;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private final static String TAG = "";
    // setting: a server address that replaces the built-in one (a stand-in server in tests)
    public static final String SERVER_PROPERTY = "pushsdk.meizu.server";
    /**
     * Lazily created singleton; lock guards its first construction.
     */
    private static HttpClient instance;
    private static final Object lock = new Object();

    /**
     * Sets a process-wide system property before the key manager is initialised; an exception
     * there is only printed, so EncryptionKeyManager.init still runs.
     */
    private HttpClient(Context context) {
        try {
            System.setProperty(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        EncryptionKeyManager.init(context);
    }

    /**
     * The first call builds the instance under lock, which sets the constructor's system property
     * once. Later calls skip construction and only re-run EncryptionKeyManager.init with the new
     * context.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        } else {
            EncryptionKeyManager.init(context);
        }
        return instance;
    }

    /**
     * A null map is replaced with a new one, so callers may pass null. A non-empty token wins, and
     * the encoded encrypted AES key is sent only as a fallback; if neither exists, the map is
     * returned without an added entry.
     */
    private Map<String, String> addCacheHeader(Map<String, String> header) {
        if (header == null) {
            header = new HashMap<String, String>(2);
        }
        byte[] tokenBytes = EncryptionKeyManager.getInstance().getToken();
        if (tokenBytes != null && tokenBytes.length > 0) {
            String tokenStr = new String(tokenBytes);
            DebugLogger.d(TAG, H9dee1a04._se_v1("").intern() + tokenStr);
            header.put(H9dee1a04._se_v1("").intern(), tokenStr);
        } else {
            byte[] aesBytes = EncryptionKeyManager.getInstance().getEncodedEncryptedAesKey();
            if (aesBytes != null && aesBytes.length > 0) {
                String encryptedAesKeyBase64 = new String(EncryptionKeyManager.getInstance().getEncodedEncryptedAesKey());
                DebugLogger.d(TAG, H9dee1a04._se_v1("").intern() + encryptedAesKeyBase64);
                header.put(H9dee1a04._se_v1("").intern(), encryptedAesKeyBase64);
            }
        }
        return header;
    }

    /**
     * Closing the GZIPOutputStream in finally also writes the gzip trailer; flush alone does not
     * finish the stream. A failure during close is ignored.
     */
    private void writeGzipBody(HttpURLConnection connection, byte[] body) throws IOException {
        OutputStream outStream = null;
        try {
            outStream = new GZIPOutputStream(connection.getOutputStream());
            outStream.write(body);
            outStream.flush();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reads a token header from the response. An empty or missing value leaves the stored token
     * untouched, so the next addCacheHeader sends whatever was stored before.
     */
    private void processResponseHeader(URLConnection conn) {
        try {
            String token = conn.getHeaderField(H9dee1a04._se_v1("").intern());
            DebugLogger.d(TAG, H9dee1a04._se_v1("").intern() + token);
            if (!TextUtils.isEmpty(token)) {
                EncryptionKeyManager.getInstance().setToken(token);
            }
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1; an empty stream yields a
     * zero-length array, not null.
     */
    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int i = in.read();
                if (i == -1) {
                    break;
                }
                byteArrayOutputStream.write(i);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null without any network call when body is null, when encryption yields null, or
     * when the server URL is malformed. A failure after the request starts is logged and also
     * yields null; an HttpResponse exists only once the whole exchange has completed.
     */
    private HttpResponse executeRequest(String method, Map<String, String> header, String body)
            throws Exception {
        HttpResponse httpResponse = null;
        if (body != null) {
            // body.getBytes uses the platform default charset. Base64 NO_WRAP keeps the encoded
            // text free of line breaks.
            byte[] sessionEncryptedBody = EncryptionKeyManager.getInstance().encrypt(body.getBytes());
            String encodedSessionEncryptedBody = sessionEncryptedBody != null ? new String(
                    Base64.encode(sessionEncryptedBody, Base64.NO_WRAP)) : null;
            if (encodedSessionEncryptedBody == null) {
                return null;
            }
            URL url = null;
            try {
                // Uses the SERVER_PROPERTY system property when it is set, otherwise a built-in
                // address string.
                url = new URL(System.getProperty(SERVER_PROPERTY, H9dee1a04._se_v1("").intern()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Connect and read each wait at most 30000 ms, that is 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
            connection.setRequestProperty(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());

            connection.setRequestProperty(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
            connection.setRequestProperty(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
            // Caller headers, including the one added by addCacheHeader, are applied after the
            // fixed properties, so a matching key overrides a fixed value.
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> item : header.entrySet()) {
                    connection.setRequestProperty(item.getKey(), item.getValue());
                }
            }
            InputStream inStream = null;
            try {
                // The body must be written before getResponseCode, which completes sending the
                // request and reads the status.
                writeGzipBody(connection, encodedSessionEncryptedBody.getBytes());
                int status = connection.getResponseCode();
                DebugLogger.d(TAG, H9dee1a04._se_v1("").intern() + status);
                processResponseHeader(connection);
                logResponseHeader(connection);
                // A status of 400 or above, e.g. 404, is read from getErrorStream; that stream can
                // be null, which leaves responseBody null.
                inStream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] responseBody = null;
                if (inStream != null) {
                    responseBody = readAll(inStream);
                    if (responseBody != null) {
                        String responseStr = new String(responseBody);
                        DebugLogger.d(TAG, H9dee1a04._se_v1("").intern() + responseStr);
                        // the parsed value is not used; failures are only printed
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            jsonObject.getInt(H9dee1a04._se_v1("").intern());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Response text uses the platform default charset; a null body still yields a
                // response carrying the status code.
                if (responseBody != null) {
                    httpResponse = new HttpResponse(status, new String(responseBody));
                } else {
                    httpResponse = new HttpResponse(status, null);
                }
            } catch (Exception ex) {
                DebugLogger.e(TAG, H9dee1a04._se_v1("").intern() + ex.getMessage());
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                }
                // Runs whether or not the exchange succeeded, after the input stream has been
                // closed.
                connection.disconnect();
            }
        }
        return httpResponse;
    }

    /**
     * Reads and logs one response header only; unlike processResponseHeader, it stores nothing.
     */
    private void logResponseHeader(URLConnection conn) {
        try {
            String token = conn.getHeaderField(H9dee1a04._se_v1("").intern());
            DebugLogger.d(TAG, H9dee1a04._se_v1("").intern() + token);
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Exceptions thrown by executeRequest, e.g. from openConnection, are printed and turned into a
     * null result, so callers check for null instead of catching.
     */
    public HttpResponse request(String method, Map<String, String> header, String body) {
        HttpResponse httpResponse = null;
        header = addCacheHeader(header);
        try {
            httpResponse = executeRequest(method, header, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

}
