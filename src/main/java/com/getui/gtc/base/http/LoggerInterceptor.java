/*
 * Logs a debug line with the method and address before the call goes on, and one with the code
 * after it; if the rest of the chain throws, only the first line is written.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/** Logs each call's address and result code. */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        this.logger.d(request.method + " " + request.url());
        Response response = chain.proceed(request);
        this.logger.d(request.url() + " -> " + response.code);
        return response;
    }
}
