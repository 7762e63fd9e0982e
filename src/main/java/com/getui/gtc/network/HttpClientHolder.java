/*
 * Holds the one shared HTTP client that the fetch, report and download code here calls. It runs a
 * logging interceptor followed by a check that refuses requests when the device has no network.
 */
package com.getui.gtc.network;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.log.GtcLogger;

import java.io.IOException;

public final class HttpClientHolder {
    public static GtHttpClient httpClient = new GtHttpClient.Builder().addInterceptor(new LoggerInterceptor(GtcLogger.InstanceHolder.getInstance().logger)).addInterceptor(new Interceptor() {
        @Override
        public final Response intercept(Chain chain) throws IOException {
            if (NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                return chain.proceed(chain.request());
            }
            // An IllegalStateException is not an IOException, so if it reaches the retry loops
            // unchanged they rethrow it instead of switching servers.
            throw new IllegalStateException(StringDecoder.decode("").intern());
        }
    }).build();
}
