package com.getui.gtc.request;

import java.util.Map;

/** Told how a request to the server ended: its data and extra maps, a failure message, or an exception. */
public interface RequestListener {
    void onResponse(Map<String, String> data, Map<String, String> extra);

    void onFailed(String message);

    default void onException(Exception e) {
    }
}
