/*
 * Immutable description of one HTTP request, built with chained Builder setters. Call reads its
 * fields to send it and adds its crypt interceptor to the chain. Interceptors that need a changed
 * body make a new Request with withBody rather than altering this one.
 */
package com.getui.gtc.base.http;

/** An HTTP request: address, method, body, and the interceptor that encrypts it; the tag names it in logs. */
public final class Request {
    private final String url;
    public final String method;
    /**
     * A null body sends no content and no Content-Type.
     */
    public final RequestBody body;
    /**
     * When null, the call runs with the client's interceptors only.
     */
    public final Interceptor cryptInterceptor;
    public final String tag;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.cryptInterceptor = builder.cryptInterceptor;
        this.tag = builder.tag;
    }

    public String url() {
        return this.url;
    }

    /** The same request with another body. */
    public Request withBody(RequestBody newBody) {
        // Every field but the body is carried over, so the crypt interceptor stays attached and
        // the tag still names the request.
        return new Builder().url(this.url).method(this.method).body(newBody).cryptInterceptor(this.cryptInterceptor).tag(this.tag).build();
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor interceptor) {
            this.cryptInterceptor = interceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
