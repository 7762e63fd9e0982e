/*
 * Builds a JSON payload from a fresh DeviceInfo and sends it through HttpClient. sendDeviceInfo
 * only queues the work on the shared SerialExecutor, so collection and the request happen when
 * that task runs.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.data.json.JsonPayload;
import com.meizu.cloud.pushsdk.crypto.HttpClient;

import java.util.Map;

public class DeviceInfoReporter {

    public static void sendDeviceInfo(final Context context) {
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Collection happens inside the task, so the values reflect the device at run
                // time, not at the moment sendDeviceInfo was called.
                JsonPayload jsonObject = collectDeviceInfo(context);
                HttpClient httpClient = HttpClient.getInstance(context);
                httpClient.request(StringDecoder.decode("").intern(), null, jsonObject.toString());
            }
        });

    }

    public static JsonPayload collectDeviceInfo(Context context) {
        JsonPayload jsonObject = new JsonPayload();
        DeviceInfo deviceInfo = buildDeviceInfo(context);
        Map<String, String> stringParams = deviceInfo.getStringParams();
        Map<String, Object> objectParams = deviceInfo.getObjectParams();
        Map<String, Object> extraParams = deviceInfo.getExtraParams();
        // Each map goes in under its own key only when it has entries; without a context the
        // object and extra maps stay empty, so the payload holds at most the string section.
        if (stringParams.size() > 0) {
            jsonObject.put(StringDecoder.decode("").intern(), stringParams);
        }
        if (objectParams.size() > 0) {
            jsonObject.put(StringDecoder.decode("").intern(), objectParams);
        }
        if (extraParams.size() > 0) {
            jsonObject.put(StringDecoder.decode("").intern(), extraParams);
        }
        return jsonObject;
    }

    private static DeviceInfo buildDeviceInfo(Context context) {
        return new DeviceInfo.Builder().setContext(context).build();
    }
}
