package com.getui.gtc.base.http;

import java.io.IOException;

/** A step around a call: may change the request, the response, or stop the call. */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
