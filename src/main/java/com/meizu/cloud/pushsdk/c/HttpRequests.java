/*
 * Makes blocking HTTP calls with HttpURLConnection. The static factories choose a mode, a Builder
 * collects form parameters and files, and Builder.a() turns them into a Request. Request.a() opens
 * a connection, sends the parameters as a query string, a url-encoded body or a multipart body,
 * and returns the reply wrapped in an ApiResponse. Every outcome, exceptions included, comes back
 * as an ApiResponse, so callers never see an exception.
 */
package com.meizu.cloud.pushsdk.c;

import com.meizu.cloud.pushsdk.network.error.PushError;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Plain http calls of the sdk: GET (a), POST of form parameters (b), or multipart upload of files (c). */
public class HttpRequests {

    // The connections need no set-up: each request opens its own.
    public static void a() {
    }

    /**
     * GET mode: parameters are appended to the url as a query string and no body is sent.
     */
    public static Builder a(String url) {
        return new Builder(url, "GET");
    }

    /**
     * POST mode: parameters are sent as an application/x-www-form-urlencoded body; files are not
     * sent.
     */
    public static Builder b(String url) {
        return new Builder(url, "POST");
    }

    /**
     * "UPLOAD" is only an internal mode; on the wire it is a POST whose body is
     * multipart/form-data.
     */
    public static Builder c(String url) {
        return new Builder(url, "UPLOAD");
    }

    public static class Builder {
        private final String url;
        private final String method;
        /**
         * Insertion order is kept, so parameters and files go out in the order they were added;
         * adding a name again replaces its value in place.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, File> files = new LinkedHashMap<String, File>();

        Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public Builder a(Map<String, String> values) {
            params.putAll(values);
            return this;
        }

        /**
         * Files are written only in UPLOAD mode; GET and POST requests ignore them.
         */
        public Builder a(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Request a() {
            // The Request keeps the builder's own maps, not copies, so entries added to the
            // builder afterwards also appear in the built request.
            return new Request(url, method, params, files);
        }
    }

    public static class Request {
        private static final String BOUNDARY = "----pushsdk-boundary";
        private final String url;
        private final String method;
        private final Map<String, String> params;
        private final Map<String, File> files;

        Request(String url, String method, Map<String, String> params, Map<String, File> files) {
            this.url = url;
            this.method = method;
            this.params = params;
            this.files = files;
        }

        /**
         * Joins url-encoded name=value pairs with '&' using UTF-8; a null value becomes empty, so
         * {a: "x y", b: null} gives "a=x+y&b=".
         */
        private String encodeParams() throws Exception {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return form.toString();
        }

        // multipart/form-data: each parameter, then each file
        private byte[] multipartBody() throws Exception {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each part is a boundary line, a Content-Disposition header naming the field, a
                // blank line, then the value and CRLF.
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // The whole file is read into memory before sending; readBytes closes the stream
                // after reading it.
                body.write(readBytes(new FileInputStream(entry.getValue())));
                body.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary followed by "--" ends the multipart body.
            body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return body.toByteArray();
        }

        public ApiResponse<String> a() {
            HttpURLConnection connection = null;
            try {
                String form = encodeParams();
                // Only GET puts the parameters in the url; with no parameters the url is used
                // unchanged.
                String target = "GET".equals(method) && form.length() > 0 ? url + "?" + form : url;
                connection = (HttpURLConnection) new URL(target).openConnection();
                // Both POST and UPLOAD are sent with the POST method.
                connection.setRequestMethod("GET".equals(method) ? "GET" : "POST");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                if (!"GET".equals(method)) {
                    boolean upload = "UPLOAD".equals(method);
                    // In UPLOAD mode the parameters go into the multipart body, not into the
                    // url-encoded form.
                    byte[] body = upload ? multipartBody() : form.getBytes("UTF-8");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", upload ? "multipart/form-data; boundary=" + BOUNDARY
                            : "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = connection.getResponseCode();
                // Below 400 the normal stream is read; for 400 and above the error stream is read,
                // which can be null and then leaves the body null.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? null : read(in);
                // Only 200 counts as success; any other status, such as 201 or 204, returns a
                // failure carrying the status, message and body.
                if (status == HttpURLConnection.HTTP_OK) {
                    return ApiResponse.success(body);
                }
                return ApiResponse.failed(new PushError(status, connection.getResponseMessage(), body));
            } catch (Exception e) {
                // Bad urls, I/O errors and timeouts become failures with code -1, the exception's
                // message and its text.
                return ApiResponse.failed(new PushError(-1, e.getMessage(), String.valueOf(e)));
            } finally {
                if (connection != null) {
                    // Runs on every path, after success, failure and exception alike.
                    connection.disconnect();
                }
            }
        }

        private static String read(InputStream in) throws Exception {
            return new String(readBytes(in), "UTF-8");
        }

        /**
         * Reads in 1 KB chunks until the stream returns -1, then closes the stream.
         */
        private static byte[] readBytes(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        }
    }
}
