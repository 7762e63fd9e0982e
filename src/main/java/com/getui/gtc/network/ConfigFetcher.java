/*
 * Builds a JSON config request, posts it to the server currently chosen for one server key, and
 * returns one string field from the response's nested data object. The request carries a fixed
 * top-level field and a data object. That object holds the caller's string, the app id, the
 * package name, a constant and up to three cached DimManager values. The blocking method loops
 * over servers: an I/O failure switches the key's server and retries, and any other failure ends
 * the loop. The callback overload runs the blocking call as a task on the ScheduleQueue.
 */
package com.getui.gtc.network;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    public interface ConfigCallback {

        void onConfigResult(String str);
    }

    public static String fetchConfig(String str) throws Exception {
        // The same key names the request's nested object and the response object the result is
        // read from, so both sides share one layout.
        String dataKey = StringDecoder.decode("").intern();
        // Only a return or a throw leaves this loop; each pass rereads the server for the key, so
        // after a switch the request is rebuilt against the new server.
        while (true) {
            String serverKey = StringDecoder.decode("").intern();
            String server = ServerManager.getServer(serverKey);
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                JSONObject dataJson = new JSONObject();
                requestJson.put(dataKey, dataJson);
                // This key both carries the caller's string out and picks the result out of the
                // response data.
                String configKey = StringDecoder.decode("").intern();
                // A null or empty argument leaves the field out entirely rather than sending an
                // empty value.
                if (!TextUtils.isEmpty(str)) {
                    dataJson.put(configKey, str);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                // Expired cached values may be returned here; a null or empty result leaves its
                // field out, and the two later lookups follow the same pattern.
                String firstDimValue = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(firstDimValue)) {
                    dataJson.put(StringDecoder.decode("").intern(), firstDimValue);
                }
                dataJson.put(StringDecoder.decode("").intern(), DeviceIdStore.appId);
                dataJson.put(StringDecoder.decode("").intern(), GtcProvider.context().getPackageName());
                dataJson.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                DimConfigLoader.InstanceHolder.getInstance();
                String secondDimValue = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(secondDimValue)) {
                    dataJson.put(StringDecoder.decode("").intern(), secondDimValue);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String thirdDimValue = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(thirdDimValue)) {
                    dataJson.put(StringDecoder.decode("").intern(), thirdDimValue);
                }
                String requestText = requestJson.toString();
                // The server string is formatted into a URL template, and the body is encrypted by
                // an interceptor keyed with the app key and channel id held in DeviceIdStore.
                Request request = new Request.Builder().url(String.format(StringDecoder.decode("").intern(), server)).method(StringDecoder.decode("").intern()).body(RequestBody.create(MediaType.parse(StringDecoder.decode("").intern()), requestText)).cryptInterceptor(new PtRASCryptoInterceptor(DeviceIdStore.appKey, DeviceIdStore.channelId)).tag(StringDecoder.decode("").intern()).build();
                // The whole body is read into memory; text that is not JSON raises JSONException,
                // which is not an IOException and so is not retried.
                String responseText = HttpClientHolder.httpClient.newCall(request).execute().body().string();
                JSONObject responseJson = new JSONObject(responseText);
                int code = responseJson.getInt(StringDecoder.decode("").intern());
                String message = responseJson.getString(StringDecoder.decode("").intern());
                // A nonzero code surfaces the server's message as a plain Exception, which the
                // catch below rethrows without trying another server.
                if (code != 0) {
                    throw new Exception(message);
                }
                return responseJson.getJSONObject(dataKey).getString(configKey);
            } catch (Exception e) {
                // Retry on another server only after an I/O failure
                if (!(e instanceof IOException) || !ServerManager.switchServer(serverKey, server)) {
                    // The exception is also rethrown when switchServer returns false, so a false
                    // result ends the retries.
                    throw e;
                }
                // Logs the old and new server for the key before the next pass.
                GtcLogger.error(StringDecoder.decode("").intern() + server + StringDecoder.decode("").intern() + ServerManager.getServer(serverKey));
            }
        }
    }

    /**
     * Returns at once. On success the result goes to the callback, which may be null; on any
     * failure only a log line is written and the callback is not called.
     */
    public static void fetchConfig(final String str, final ConfigCallback configCallback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String config = ConfigFetcher.fetchConfig(str);
                    if (configCallback != null) {
                        configCallback.onConfigResult(config);
                    }
                } catch (Throwable th) {
                    GtcLogger.error(StringDecoder.decode("").intern() + th.getMessage());
                }
            }
        });
    }
}
