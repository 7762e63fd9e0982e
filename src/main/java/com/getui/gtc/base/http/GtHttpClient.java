/*
 * Builds Calls that share the interceptors collected by its Builder, in the order they were added.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.List;

/** The SDK's HTTP client: its interceptors wrap every call. */
public final class GtHttpClient {
    private final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(Request request) {
        return new Call(request, this.interceptors);
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            // The builder's list is handed over without copying, so interceptors added to the
            // builder later reach this client's future calls.
            return new GtHttpClient(this.interceptors);
        }
    }
}
