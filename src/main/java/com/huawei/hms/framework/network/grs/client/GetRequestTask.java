/*
 * Runs one HTTPS request for a GRS URL as a Callable and turns its outcome into a GrsResponse.
 * call opens the connection through GrsConnector, reads the body only on status 200, and records
 * headers and elapsed time. It then stamps the response with the URL, the request headers and the
 * wall-clock start and end times, passes it to the optional listener and returns it.
 */
package com.huawei.hms.framework.network.grs.client;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.connect.GrsConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class GetRequestTask extends RequestBase implements Callable<GrsResponse> {

    private static final String TAG = "";

    /**
     * Passes null as the params, so this task never writes a request entity.
     */
    public GetRequestTask(String url, int timeout, ResultListener listener, Context context, String appName, GrsBaseInfo grsBaseInfo) {
        super(url, timeout, listener, context, appName, grsBaseInfo, null);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, H9dee1a04._se_v1("").intern());
        GrsResponse result;
        long startTime = 0;
        long endTime = 0;
        long startTick = 0;
        try {
            // The interval uses the monotonic elapsedRealtime clock and currentTimeMillis gives
            // the wall-clock start, so ticks of 1000 and 1250 give an interval of 250 ms even if
            // the wall clock is changed meanwhile.
            startTick = SystemClock.elapsedRealtime();
            startTime = System.currentTimeMillis();
            HttpsURLConnection connection = GrsConnector.openConnection2(getUrl(), getContext(), getAppName());
            // A null connection returns null at once, with no GrsResponse and no listener call, so
            // callers must handle a null result.
            if (null == connection) {
                Logger.w(TAG, H9dee1a04._se_v1("").intern());
                return null;
            }
            connection.setRequestMethod(H9dee1a04._se_v1("").intern());
            connection.connect();
            int responseCode = connection.getResponseCode();
            byte[] body = null;
            // Any other status leaves body null, so it ends up as an empty array while the status
            // code and headers are still kept.
            if (responseCode == 200) {
                InputStream inputStream = null;
                try {
                    inputStream = connection.getInputStream();
                    body = IoUtils.toByteArray(inputStream);
                } finally {
                    IoUtils.closeSecure(inputStream);
                }
            }
            // Headers are read before disconnect so the response can carry them.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            connection.disconnect();
            long endTick = SystemClock.elapsedRealtime();
            endTime = System.currentTimeMillis();
            if (body == null) {
                body = new byte[0];
            }
            result = new GrsResponse(responseCode, headerFields, body, endTick - startTick);
        } catch (IOException e) {
            long endTick = SystemClock.elapsedRealtime();
            endTime = System.currentTimeMillis();
            Logger.w(TAG, H9dee1a04._se_v1("").intern(), e);
            result = new GrsResponse(e, endTick - startTick);
        }
        result.setUrl(getUrl());
        result.setHeaders(getHeaders());
        result.setStartTime(startTime);
        result.setEndTime(endTime);
        // The listener runs on the thread executing call, before the result is returned.
        if (getListener() != null) {
            getListener().onResult(result);
        }
        return result;
    }
}
