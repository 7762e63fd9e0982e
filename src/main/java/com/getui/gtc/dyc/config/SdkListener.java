package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when an SDK's config is saved. */
public interface SdkListener {
    void onConfigChanged(String key, Map<String, String> config);
}
