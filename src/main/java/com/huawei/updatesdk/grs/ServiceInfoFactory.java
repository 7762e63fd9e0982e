/*
 * Hands out ServerUrlProvider objects keyed by a service string, creating each on first request
 * and reusing it from a shared concurrent map. One particular decoded key gets an
 * AssetServerUrlProvider and any other key gets a ServiceInfoLoader.
 */
package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceInfoFactory {
    // One provider is kept per service key.
    private static final Map<String, ServerUrlProvider> instances = new ConcurrentHashMap<>();

    public static ServerUrlProvider getInstance(String serviceInfo) {
        Map<String, ServerUrlProvider> map;
        ServerUrlProvider serverUrlProvider;
        // Empty or null keys skip the cache, so each such call gets a new, unshared loader.
        if (TextUtils.isEmpty(serviceInfo)) {
            return new ServiceInfoLoader();
        }
        if (instances.containsKey(serviceInfo)) {
            return instances.get(serviceInfo);
        }
        if (StringDecoder.decode("").intern().equals(serviceInfo)) {
            map = instances;
            serverUrlProvider = new AssetServerUrlProvider();
        } else {
            map = instances;
            serverUrlProvider = new ServiceInfoLoader();
        }
        map.put(serviceInfo, serverUrlProvider);
        return instances.get(serviceInfo);
    }
}
