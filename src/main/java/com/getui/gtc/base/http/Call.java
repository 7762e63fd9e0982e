/*
 * Runs one HTTP request through a chain of interceptors and then over HttpURLConnection. The
 * constructor copies the client's interceptors and appends the request's crypt interceptor last,
 * so it sits nearest the network: the client's interceptors see the body before encryption and the
 * reply after decryption. Each interceptor gets a Chain whose proceed moves to the next index with
 * whatever request it passes, and the end of the list sends it. execute runs all this on the
 * caller's thread, and enqueue runs it on a new thread.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** One request through the client's interceptors, then the request's own crypt interceptor, then the network. */
public final class Call {
    private final Request request;
    private final List<Interceptor> interceptors;

    Call(Request request, List<Interceptor> clientInterceptors) {
        this.request = request;
        // Copied so that interceptors added to the client later do not change this call.
        this.interceptors = new ArrayList<>(clientInterceptors);
        if (request.cryptInterceptor != null) {
            this.interceptors.add(request.cryptInterceptor);
        }
    }

    public Request request() {
        return this.request;
    }

    public Response execute() throws IOException {
        return proceed(0, this.request);
    }

    public void enqueue(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    // Any exception, runtime ones included, goes to onFailure on this background
                    // thread; an exception thrown by onResponse is not caught here.
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        }).start();
    }

    private Response proceed(final int index, final Request current) throws IOException {
        // Past the last interceptor, the request as last passed down is sent; an interceptor that
        // returns without calling proceed ends the call with its own response.
        if (index == this.interceptors.size()) {
            return send(current);
        }
        return this.interceptors.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return current;
            }

            @Override
            public Response proceed(Request next) throws IOException {
                return Call.this.proceed(index + 1, next);
            }
        });
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.mediaType != null) {
                    connection.setRequestProperty("Content-Type", request.body.mediaType.value);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.bytes);
                }
            }
            int code = connection.getResponseCode();
            // Codes from 400 up throw, so interceptors and callbacks only ever receive Response
            // objects with codes below 400.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + request.url());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new Response(code, bytes.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    public interface Callback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Exception e);
    }
}
