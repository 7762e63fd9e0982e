package com.meizu.cloud.pushsdk.platform.a;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.crypto.HttpClient;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.networking.ConnectionFactory;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signed requests to the push server. The server address comes from the system property
 * {@link HttpClient#SERVER_PROPERTY} when set, else from the sdk's own host.
 */
public class RequestBuilder {
    private final String host;

    public RequestBuilder(Context context) {
        host = System.getProperty(HttpClient.SERVER_PROPERTY, StringDecoder._se_v1("").intern());
    }

    // md5 over the parameters in order, then the key
    private static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private ApiResponse<String> post(String path, String appKey, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Map<String, String> signed = new LinkedHashMap<String, String>(params);
        signed.put(StringDecoder._se_v1("").intern(), sign(params, appKey));
        DebugLogger.i(StringDecoder._se_v1("").intern(), host + path + " " + signed);
        return ConnectionFactory.post(host + path).params(signed).build().execute();
    }

    public ApiResponse<String> register(String appId, String appKey, String deviceId) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), deviceId);
    }

    public ApiResponse<String> buildSwitchFlagRequest(String appId, String appKey, String pushId, int type,
            boolean switchOn) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId,
                StringDecoder._se_v1("").intern(), String.valueOf(type),
                StringDecoder._se_v1("").intern(), switchOn ? "1" : "0");
    }

    public ApiResponse<String> buildSwitchRequest(String appId, String appKey, String pushId, boolean switchOn) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId,
                StringDecoder._se_v1("").intern(), switchOn ? "1" : "0");
    }

    public ApiResponse<String> buildQueryRequest(String appId, String appKey, String pushId) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId);
    }

    public ApiResponse<String> postToEighth(String appId, String appKey, String pushId, String alias) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId,
                StringDecoder._se_v1("").intern(), alias);
    }

    public ApiResponse<String> postToNinth(String appId, String appKey, String pushId, String alias) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId,
                StringDecoder._se_v1("").intern(), alias);
    }

    public ApiResponse<String> buildSetAliasRequest(String appId, String appKey, String pushId, String tags) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId,
                StringDecoder._se_v1("").intern(), tags);
    }

    public ApiResponse<String> buildUnsetAliasRequest(String appId, String appKey, String pushId, String tags) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId,
                StringDecoder._se_v1("").intern(), tags);
    }

    public ApiResponse<String> buildQueryAliasRequest(String appId, String appKey, String pushId) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId);
    }

    public ApiResponse<String> buildQueryAllAliasRequest(String appId, String appKey, String pushId) {
        return post(StringDecoder._se_v1("").intern(), appKey,
                StringDecoder._se_v1("").intern(), appId, StringDecoder._se_v1("").intern(), pushId);
    }
}
