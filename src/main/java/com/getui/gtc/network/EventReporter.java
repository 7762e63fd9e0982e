/*
 * Sends one event report to the server for a key, retrying on another server after I/O failures in
 * the same way as the config fetch. The body holds a constant, the number i as a string, the
 * client id and the content after IOUtils.encode. It is encrypted with the app key and channel id
 * and tagged with i. A call that returns counts as delivered and confirms the server.
 */
package com.getui.gtc.network;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class EventReporter {

    public static void reportEvent(String content, int i) throws Exception {
        String logPrefix = StringDecoder.decode("").intern();
        while (true) {
            String serverKey = StringDecoder.decode("").intern();
            String server = ServerManager.getServer(serverKey);
            try {
                Request.Builder builder = new Request.Builder().url(String.format(StringDecoder.decode("").intern(), server)).method(StringDecoder.decode("").intern());
                MediaType mediaType = MediaType.parse(StringDecoder.decode("").intern());
                JSONObject body = new JSONObject();
                body.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                body.put(StringDecoder.decode("").intern(), String.valueOf(i));
                body.put(StringDecoder.decode("").intern(), DeviceIdStore.cid);
                // content.getBytes() uses the platform default charset; null content raises a
                // NullPointerException, which is logged and rethrown because it is not an
                // IOException.
                body.put(StringDecoder.decode("").intern(), new String(IOUtils.encode(content.getBytes(), 0), StringDecoder.decode("").intern()));
                Request request = builder.body(RequestBody.create(mediaType, body.toString())).cryptInterceptor(new GtRASCryptoInterceptor(DeviceIdStore.appKey, DeviceIdStore.channelId)).tag(StringDecoder.decode("").intern() + i + StringDecoder.decode("").intern()).build();
                GtcLogger.debug(logPrefix + i + StringDecoder.decode("").intern() + content);
                // The response is neither read nor checked, so any call that completes counts as
                // success.
                HttpClientHolder.httpClient.newCall(request).execute();
                // Confirmation happens only after a completed call, never on a retry path.
                ServerManager.confirmServer(serverKey, server);
                return;
            } catch (Exception e) {
                // Every failure is logged before the code decides whether to retry.
                GtcLogger.warn(logPrefix + i + StringDecoder.decode("").intern() + e.getMessage());
                // Retry on another server only after an I/O failure
                if (!(e instanceof IOException) || !ServerManager.switchServer(serverKey, server)) {
                    throw e;
                }
                GtcLogger.warn(logPrefix + i + StringDecoder.decode("").intern() + server + StringDecoder.decode("").intern() + ServerManager.getServer(serverKey));
            }
        }
    }
}
