/*
 * Sends two kinds of synchronous HTTP requests through HttpExecutor and returns its result map,
 * while also reporting outcomes through listener callbacks. requestServer resolves its host from
 * ServerManager, confirms that host after a response and, on an I/O error, switches to another
 * host and calls itself again. requestInfo prefers a URL supplied by the SdkInfo and hands only
 * the extra map of a response to its callback.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.log.GtcLogger;

import java.io.IOException;
import java.util.Map;

public final class RequestHelper {
    public static Map<String, String> requestServer(final RequestListener listener) {
        // Captured once, so every callback of this request refers to the host it was actually sent
        // to even if ServerManager switches later.
        final String server = ServerManager.getServer(H9dee1a04._se_v1("").intern());
        String url = String.format((H9dee1a04._se_v1("").intern()), server);
        RequestBuilder request = (new RequestBuilder.Builder()).moduleName(H9dee1a04._se_v1("").intern()).url(url).appId(DeviceIdStore.appId).cid(DeviceIdStore.cid).version(H9dee1a04._se_v1("").intern()).withDefaults().listener(new RequestListener() {
            @Override
            public final void onResponse(Map<String, String> data, Map<String, String> extra) {
                // Marks this host as working before the caller sees the data.
                ServerManager.confirmServer(H9dee1a04._se_v1("").intern(), server);
                if (listener != null) {
                    listener.onResponse(data, extra);
                }
            }

            @Override
            public final void onFailed(String message) {
                GtcLogger.error(H9dee1a04._se_v1("").intern() + message);
                if (listener != null) {
                    listener.onFailed(message);
                }

            }

            @Override
            public final void onException(Exception e) {
                // Only I/O errors lead to a retry; other exceptions are neither retried nor passed
                // to the listener.
                if (e instanceof IOException) {
                    String failedServer = server;
                    String serverKey = H9dee1a04._se_v1("").intern();
                    // retry against the next server when the current one is unreachable
                    if (ServerManager.switchServer(serverKey, failedServer)) {
                        GtcLogger.error((new StringBuilder(H9dee1a04._se_v1("").intern())).append(server).append(H9dee1a04._se_v1("").intern()).append(ServerManager.getServer(serverKey)).toString());
                        // The retry's returned map is discarded; the outer call still returns what
                        // its own execute produced, and the chain of retries ends once
                        // switchServer returns false.
                        RequestHelper.requestServer(listener);
                    }
                }

            }
        }).build();
        return HttpExecutor.execute(GtcProvider.context(), request);
    }

    public static Map<String, String> requestInfo(SdkInfo info, final RequestHelper.MapCallback callback) {
        String server = ServerManager.getServer(H9dee1a04._se_v1("").intern());
        String url = info.getPsUrl();
        // An empty psUrl falls back to a URL built from the current server.
        if (TextUtils.isEmpty(url)) {
            url = String.format((H9dee1a04._se_v1("").intern()), server);
        }

        RequestBuilder request = (new RequestBuilder.Builder()).url(url).moduleName(info.getModuleName()).cid(info.getCid()).version(info.getVersion()).appId(info.getAppid()).withDefaults().listener(new RequestListener() {
            @Override
            public final void onResponse(Map<String, String> data, Map<String, String> extra) {
                // The callback runs only when data is null and extra is not; a response with
                // non-null data reaches no caller.
                if (data == null) {
                    if (extra == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(extra);
                    }
                }

            }

            @Override
            public final void onFailed(String message) {
                GtcLogger.error(H9dee1a04._se_v1("").intern() + message);
            }

            // Exceptions are dropped here, with no logging and no host switching.
            @Override
            public final void onException(Exception e) {
            }
        }).build();
        return HttpExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * Receives the extra map from requestInfo's response.
     */
    public interface MapCallback {
        void onResult(Map<String, String> result);
    }
}
