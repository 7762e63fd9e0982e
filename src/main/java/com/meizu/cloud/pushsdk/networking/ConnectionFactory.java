package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.network.error.PushError;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Plain http calls of the sdk: GET, or POST of form parameters. */
public class ConnectionFactory {

    public static Builder get(String url) {
        return new Builder(url, "GET");
    }

    public static Builder post(String url) {
        return new Builder(url, "POST");
    }

    public static class Builder {
        private final String url;
        private final String method;
        private final Map<String, String> params = new LinkedHashMap<String, String>();

        Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public Builder params(Map<String, String> values) {
            params.putAll(values);
            return this;
        }

        public Request build() {
            return new Request(url, method, params);
        }
    }

    public static class Request {
        private final String url;
        private final String method;
        private final Map<String, String> params;

        Request(String url, String method, Map<String, String> params) {
            this.url = url;
            this.method = method;
            this.params = params;
        }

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

        public ApiResponse<String> execute() {
            HttpURLConnection connection = null;
            try {
                String form = encodeParams();
                String target = "GET".equals(method) && form.length() > 0 ? url + "?" + form : url;
                connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                if ("POST".equals(method)) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? null : read(in);
                if (status == HttpURLConnection.HTTP_OK) {
                    return ApiResponse.success(body);
                }
                return ApiResponse.failed(new PushError(status, connection.getResponseMessage(), body));
            } catch (Exception e) {
                return ApiResponse.failed(new PushError(-1, e.getMessage(), String.valueOf(e)));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private static String read(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        }
    }
}
