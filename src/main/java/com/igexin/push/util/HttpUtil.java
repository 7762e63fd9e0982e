/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as a byte array.
 * openConnection sets 30-second timeouts and three request headers, and every caller then replaces
 * those timeouts with its own values. Callers write a body (raw bytes, a URL-encoded query, or a
 * multipart stream split by a timestamp boundary) and pass the connection to readResponse, which
 * reads either the normal stream or the error stream. Checked IOExceptions are rethrown unchecked
 * through sneakyThrow, so postBytes, the only public method, declares no exceptions. Both writing
 * paths close the output stream and disconnect on success and on failure.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpUtil {

    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    private static final String EMPTY_TOKEN = "";
    private static final String GET_METHOD = "GET";
    private static final String EMPTY_VALUE = "";
    /**
     * Default for both connect and read timeouts, in milliseconds (30000 ms = 30 s).
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Reads 256 chars at a time into a StringWriter until read returns a non-positive count, which
     * ends the loop and returns the text. The finally block closes the stream whether reading
     * succeeds or throws, so callers must not reuse it. An unknown encoding fails in the
     * InputStreamReader constructor, and the stream is still closed.
     */
    private static String readStream(InputStream is, String encoding) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            while (true) {
                int count = reader.read(buffer);
                if (count <= 0) {
                    return writer.toString();
                }
                writer.write(buffer, 0, count);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * A null or empty content type skips parsing and returns the default below. Otherwise the
     * first trimmed parameter with the expected prefix decides the result. If that parameter has
     * no value after the split, the loop breaks and later parameters are not tried.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] params = contentType.split(StringDecoder._se_v1("").intern());
            int i = 0;
            while (i < params.length) {
                String param = params[i].trim();
                if (param.startsWith(StringDecoder._se_v1("").intern())) {
                    // The limit of 2 keeps any further delimiters inside the value instead of
                    // splitting it again.
                    String[] pair = param.split(StringDecoder._se_v1("").intern(), 2);
                    if (pair.length != 2 || TextUtils.isEmpty(pair[1])) {
                        break;
                    }
                    return pair[1].trim();
                }
                i++;
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null for a null or empty map, but returns an empty string when every entry is
     * skipped, so callers must handle both. Entries with an empty key or value are dropped, only
     * values are URL-encoded, and pairs follow the map's iteration order. Example: {a:"1", b:"",
     * c:"x y"} gives pairs for a and c only, and c's value is encoded as x+y.
     */
    private static String buildQuery(Map<String, String> params, String encoding) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            if (TextUtils.isEmpty(encoding)) {
                encoding = StringDecoder._se_v1("").intern();
            }
            StringBuilder sb = new StringBuilder();
            // Despite its name, this flag turns true once the first pair is written, so the
            // separator goes before every later pair and never before the first.
            boolean first = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (first) {
                        sb.append(StringDecoder._se_v1("").intern());
                    } else {
                        first = true;
                    }
                    sb.append(key).append(StringDecoder._se_v1("").intern()).append(URLEncoder.encode(value, encoding));
                }
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException from URLEncoder leaves here unchecked through
            // sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    /**
     * url.openConnection does not connect, so these settings can still be changed. The connection
     * opens when a caller asks for the output or input stream. Output is enabled for every request
     * made here.
     */
    private static HttpURLConnection openConnection(URL url, String method, String contentTypeValue) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), contentTypeValue);
            // Built from the URL's host and port with a fixed separator between them.
            String hostPort = url.getHost() + StringDecoder._se_v1("").intern() + url.getPort();
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), hostPort);
            return conn;
        } catch (IOException e) {
            // Failures from openConnection or from setRequestMethod, which throws a
            // ProtocolException, surface unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * The URL is parsed before the query is checked, so a malformed URL throws even when there is
     * nothing to append. A null or empty query returns the parsed URL unchanged.
     */
    private static URL appendQuery(String url, String query) {
        try {
            String finalUrl;
            URL parsedUrl = new URL(url);
            if (TextUtils.isEmpty(query)) {
                return parsedUrl;
            }
            // Whether the URL already carries a query decides which separator joins the new one.
            boolean hasExistingQuery = !TextUtils.isEmpty(parsedUrl.getQuery());
            if (!hasExistingQuery) {
                String separator = StringDecoder._se_v1("").intern();
                // If the URL already ends with the separator, the query is appended directly so
                // the separator is not doubled.
                if (!url.endsWith(separator)) {
                    finalUrl = new StringBuilder().append(url).append(separator).append(query).toString();
                } else {
                    finalUrl = new StringBuilder().append(url).append(query).toString();
                }
            } else {
                String separator = StringDecoder._se_v1("").intern();
                if (!url.endsWith(separator)) {
                    finalUrl = new StringBuilder().append(url).append(separator).append(query).toString();
                } else {
                    finalUrl = new StringBuilder().append(url).append(query).toString();
                }
            }
            return new URL(finalUrl);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * An empty or null parameter map yields a null query, which leaves the URL as given.
     */
    private static URL buildUrlWithParams(String urlStr, Map<String, String> params, String encoding) {
        String query = buildQuery(params, encoding);
        return appendQuery(urlStr, query);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Any exception makes it return
     * null instead of throwing, so a failed body read reaches callers as a null result. Closing
     * the BufferedInputStream also closes the wrapped stream.
     */
    private static byte[] readBytes(InputStream in) {
        BufferedInputStream buffIn = null;
        ByteArrayOutputStream out = null;
        try {
            buffIn = new BufferedInputStream(in);
            out = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            while (true) {
                int size = buffIn.read(temp);
                if (size == -1) {
                    break;
                }
                out.write(temp, 0, size);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (buffIn != null) {
                try {
                    buffIn.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Joins two fixed pieces around the part name, followed by the value, and encodes the result
     * with the given charset.
     */
    private static byte[] buildPartBytes(String name, String value, String encoding) throws UnsupportedEncodingException {
        String part1 = StringDecoder._se_v1("").intern();
        String part2 = StringDecoder._se_v1("").intern();
        String part = part1 + name + part2 + value;
        return part.getBytes(encoding);
    }

    /**
     * The connection is opened by getOutputStream. The response is read before the output stream
     * is closed. The inner catch closes and disconnects on any Throwable, then rethrows it. The
     * outer catch turns a checked IOException into an unchecked one.
     */
    private static byte[] postRawBytes(String urlStr, String contentType, byte[] body, int connectTimeout, int readTimeout) {
        String stringMethod = StringDecoder._se_v1("").intern();
        OutputStream out = null;
        HttpURLConnection conn = null;
        byte[] response;
        try {
            try {
                URL url = new URL(urlStr);
                conn = openConnection(url, stringMethod, contentType);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                out = conn.getOutputStream();
                out.write(body);
                response = readResponse(conn);
            } catch (Throwable e) {
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                throw e;
            }
            // On success, cleanup runs only after readResponse has copied the body into memory.
            out.close();
            conn.disconnect();
            return response;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private static byte[] postForm(String urlStr, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        String charset = StringDecoder._se_v1("").intern();
        return postFormEncoded(urlStr, params, charset, connectTimeout, readTimeout);
    }

    /**
     * Disconnects in finally whether reading succeeds or throws. The catch rethrows the exception
     * unchanged.
     */
    private static byte[] fetchResponse(String urlStr, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        HttpURLConnection conn = openGetConnection(urlStr, params, connectTimeout, readTimeout, charset);
        try {
            byte[] response = readResponse(conn);
            return response;
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The content type is a fixed prefix followed by the encoding; String.valueOf turns a null
     * encoding into "null". When the parameters give no query, the body stays a zero-length array,
     * so the request is still sent.
     */
    private static byte[] postFormEncoded(String urlStr, Map<String, String> params, String encoding, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        String includeStr = String.valueOf(encoding);
        String prefix = StringDecoder._se_v1("").intern();
        String contentType = prefix.concat(includeStr);
        String query = buildQuery(params, encoding);
        byte[] body = new byte[0];
        if (query != null) {
            body = query.getBytes(encoding);
        }
        byte[] response = postRawBytes(urlStr, contentType, body, connectTimeout, readTimeout);
        return response;
    }

    /**
     * Uses a plain form-encoded body when there are no files, and multipart otherwise. Each branch
     * passes its own fixed charset.
     */
    private static byte[] postMultipart(String urlStr, Map<String, String> params, Map<String, FileContent> fileMap, int connectTimeout, int readTimeout) throws IOException {
        if (fileMap == null || fileMap.isEmpty()) {
            String charset = StringDecoder._se_v1("").intern();
            byte[] response = postFormEncoded(urlStr, params, charset, connectTimeout, readTimeout);
            return response;
        } else {
            String charset2 = StringDecoder._se_v1("").intern();
            byte[] response2 = postMultipartEncoded(urlStr, params, fileMap, charset2, connectTimeout, readTimeout);
            return response2;
        }
    }

    /**
     * The boundary is the current time in milliseconds written as a decimal string, so two calls
     * in the same millisecond share it. params must be non-null even when empty, because its
     * entrySet is read without a check. A failure there is caught below, which cleans up and
     * rethrows it. All text parts are written first and all file parts after them, each preceded
     * by boundaryBytes.
     */
    private static byte[] postMultipartEncoded(String urlStr, Map<String, String> params, Map<String, FileContent> fileMap, String encoding, int connectTimeout, int readTimeout) throws IOException {
        String boundaryPrefix = StringDecoder._se_v1("").intern();
        String boundary = EMPTY_TOKEN + System.currentTimeMillis();
        HttpURLConnection conn = null;
        OutputStream out = null;
        byte[] respBytes;
        try {
            String contentType = StringDecoder._se_v1("").intern() + encoding + StringDecoder._se_v1("").intern() + boundary;
            URL url = new URL(urlStr);
            String stringMethod = StringDecoder._se_v1("").intern();
            conn = openConnection(url, stringMethod, contentType);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            out = conn.getOutputStream();
            String header = new StringBuilder(boundaryPrefix).append(boundary).append(StringDecoder._se_v1("").intern()).toString();
            byte[] boundaryBytes = header.getBytes(encoding);
            // The labelled outer loop writes one parameter per pass. When the parameters run out,
            // it handles every file in the inner loop and then leaves through the labelled break.
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            paramLoop:
            while (true) {
                boolean hasParam = iter.hasNext();
                String str2 = StringDecoder._se_v1("").intern();
                if (hasParam) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    byte[] partBytes = (str2 + key + StringDecoder._se_v1("").intern() + value).getBytes(encoding);
                    out.write(boundaryBytes);
                    out.write(partBytes);
                } else {
                    Iterator<Map.Entry<String, FileContent>> iter2 = fileMap.entrySet().iterator();
                    while (true) {
                        boolean hasFile = iter2.hasNext();
                        if (hasFile) {
                            Map.Entry<String, FileContent> entry2 = iter2.next();
                            FileContent value2 = entry2.getValue();
                            entry2.getKey();
                            // A missing name is taken from the backing file only if the file
                            // exists. Otherwise it stays null and is replaced by a default below.
                            if (value2.name == null) {
                                File file = value2.file;
                                if (file != null && file.exists()) {
                                    value2.name = value2.file.getName();
                                }
                            }
                            String tempFileName = value2.name;
                            // A missing MIME type is detected from the content and stored back on
                            // the FileContent, so the caller's object is changed and later sends
                            // reuse the value. readBytes is called here for detection and again
                            // below for the body.
                            if (value2.mimeType == null) {
                                byte[] data = value2.readBytes();
                                String[] files = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
                                // Detect the image type from the leading bytes of the content
                                String type;
                                // Content shorter than 10 bytes is never tested, because the
                                // checks below read indexes up to 9. It falls through to the
                                // default type name.
                                if (data == null || data.length < 10) {
                                    type = null;
                                } else {
                                    // The checks run in order, and the first match wins: bytes 0
                                    // to 2, then 1 to 3, then 6 to 9, then 0 and 1.
                                    boolean isGif = data[0] == 71 && data[1] == 73 && data[2] == 70;
                                    if (isGif) {
                                        type = files[2];
                                    } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                                        type = files[1];
                                    } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                                        type = files[3];
                                    } else if (data[0] != 66) {
                                        type = null;
                                    } else if (data[1] != 77) {
                                        type = null;
                                    } else {
                                        type = files[0];
                                    }
                                }
                                // Maps the detected entry of files to its type name. A null type
                                // matches none of the equals checks and takes the final default.
                                String typeName;
                                if (files[3].equals(type)) {
                                    typeName = StringDecoder._se_v1("").intern();
                                } else if (files[2].equals(type)) {
                                    typeName = StringDecoder._se_v1("").intern();
                                } else if (files[1].equals(type)) {
                                    typeName = StringDecoder._se_v1("").intern();
                                } else if (files[0].equals(type)) {
                                    typeName = StringDecoder._se_v1("").intern();
                                } else {
                                    typeName = StringDecoder._se_v1("").intern();
                                }
                                value2.mimeType = typeName;
                            }
                            String mimeType = value2.mimeType;
                            StringBuilder sb2 = new StringBuilder().append(str2).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());
                            // An empty or null file name is replaced by a default before the part
                            // header is built.
                            if (TextUtils.isEmpty(tempFileName)) {
                                tempFileName = StringDecoder._se_v1("").intern();
                            }
                            sb2.append(tempFileName).append(StringDecoder._se_v1("").intern()).append(mimeType).append(StringDecoder._se_v1("").intern());
                            String str3 = sb2.toString();
                            byte[] bytes = str3.getBytes(encoding);
                            out.write(boundaryBytes);
                            out.write(bytes);
                            byte[] tmpBytes = value2.readBytes();
                            // When readBytes returns null, only the part header is written, with
                            // no body.
                            if (tmpBytes != null) {
                                out.write(tmpBytes);
                            }
                        } else {
                            // The closing boundary follows the last file and ends the request
                            // body. Only after it is written is the response read.
                            String endBoundary = new StringBuilder(boundaryPrefix).append(boundary).append(StringDecoder._se_v1("").intern()).toString();
                            byte[] endBytes = endBoundary.getBytes(encoding);
                            out.write(endBytes);
                            respBytes = readResponse(conn);
                            break paramLoop;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (out != null) {
                out.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
            throw e;
        }
        out.close();
        conn.disconnect();
        return respBytes;
    }

    /**
     * Sends the given bytes with a fixed content type and 10000 ms (10 s) connect and read
     * timeouts, which replace the 30 s default. The result is null when the body read fails, the
     * error body text when the server gives one, and an unchecked IOException for connection
     * failures or an empty error body.
     */
    public static byte[] postBytes(String urlStr, byte[] postBytes) {
        String contentType = StringDecoder._se_v1("").intern();
        return postRawBytes(urlStr, contentType, postBytes, 10000, 10000);
    }

    /**
     * When there is no error stream, the normal input stream is read. Otherwise the error text is
     * returned as bytes in the platform default charset, so a caller cannot tell it apart from a
     * success body by the return value alone.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        try {
            if (conn.getErrorStream() == null) {
                byte[] bytes = readBytes(conn.getInputStream());
                return bytes;
            }
            String errorMessage = readErrorBody(conn);
            return errorMessage.getBytes();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The charset comes from the response content type. A non-empty error body is returned as
     * text. An empty one becomes an IOException built from the status code, a separator and the
     * response message. For example, status 500 with an empty body gives a message that starts
     * with 500.
     */
    private static String readErrorBody(HttpURLConnection conn) throws IOException {
        String contentType = conn.getContentType();
        String respCharset = parseCharset(contentType);
        InputStream stream = conn.getErrorStream();
        String body = readStream(stream, respCharset);
        if (!TextUtils.isEmpty(body)) {
            return body;
        } else {
            StringBuilder sb = new StringBuilder();
            int responseCode = conn.getResponseCode();
            String str = StringDecoder._se_v1("").intern();
            String errorMessage = sb.append(responseCode).append(str).toString() + conn.getResponseMessage();
            throw new IOException(errorMessage);
        }
    }

    /**
     * Appends the URL-encoded parameters to the URL and uses a fixed prefix plus the encoding as
     * the content type. It only configures the connection and does not open it. That happens when
     * readResponse asks for a stream.
     */
    private static HttpURLConnection openGetConnection(String urlStr, Map<String, String> params, int connectTimeout, int readTimeout, String encoding) {
        String includeStr = String.valueOf(encoding);
        String prefix = StringDecoder._se_v1("").intern();
        String contentType = prefix.concat(includeStr);
        URL url = appendQuery(urlStr, buildQuery(params, encoding));
        String stringMethod = StringDecoder._se_v1("").intern();
        HttpURLConnection conn = openConnection(url, stringMethod, contentType);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * An empty part name is replaced by a default. fileName is appended as given, so a null
     * becomes "null".
     */
    private static byte[] buildFormHeader(String partName, String fileName, String encoding) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(partName)) {
            partName = StringDecoder._se_v1("").intern();
        }
        String part2 = StringDecoder._se_v1("").intern();
        String part = sb.append(partName).append(StringDecoder._se_v1("").intern()).append(fileName).append(part2).toString();
        return part.getBytes(encoding);
    }

    /**
     * Uses the same flow as fetchResponse, with a fixed charset.
     */
    private static byte[] fetchBytes(String urlStr, Map<String, String> params, int connectTimeout, int readTimeout) {
        String charset = StringDecoder._se_v1("").intern();
        return fetchResponse(urlStr, params, connectTimeout, readTimeout, charset);
    }

    /**
     * Opens a connection through openGetConnection, reads it through readResponse, and disconnects
     * in finally even when reading throws.
     */
    private static byte[] fetchGetBytes(String urlStr, Map<String, String> params, int connectTimeout, int readTimeout) {
        String encoding = StringDecoder._se_v1("").intern();
        HttpURLConnection conn = openGetConnection(urlStr, params, connectTimeout, readTimeout, encoding);
        try {
            byte[] response = readResponse(conn);
            return response;
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at runtime, so the original exception is
        // thrown as it is. The RuntimeException return type is never produced. It lets call sites
        // write throw sneakyThrow(e), so the compiler accepts that the method never returns
        // normally.
        throw (T) thrown;
    }
}
