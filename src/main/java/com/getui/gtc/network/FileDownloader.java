/*
 * Downloads an action item's URL to a file path after a per-action rate check. The check keeps its
 * counter and timestamp in the SdkSettings download limits. It runs and saves new counters on
 * every call, even when the request later fails.
 */
package com.getui.gtc.network;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.cache.SdkSettings;
import com.getui.gtc.entity.ActionBatch;

import java.io.File;

public final class FileDownloader {

    public static void download(ActionBatch.ActionItem item, String path) throws Exception {
        // A limited item throws before any network request is made.
        if (isRateLimited(item)) {
            throw new RuntimeException(StringDecoder.decode("").intern());
        }
        Request request = new Request.Builder().url(item.type).method(StringDecoder.decode("").intern())
                .build();
        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        // A null body throws; otherwise the body is written to the file at path.
        if (response.body() != null) {
            response.body().file(new File(path));
            return;
        }
        throw new RuntimeException(StringDecoder.decode("").intern());
    }

    // After ten downloads the item is blocked; the block and the counter reset after an hour
    private static boolean isRateLimited(ActionBatch.ActionItem item) {
        int count = SdkSettings.DataManager.getInstance().downloadLimits.getCount(item.actionId);
        long lastTime = SdkSettings.DataManager.getInstance().downloadLimits.getLastTime(item.actionId);
        long currentTimeMillis = System.currentTimeMillis();
        boolean limited = true;
        // Traced from a count of 0 within the hour: calls raise it 0→1 … 9→10 and pass, and the
        // eleventh sees 10, stores -1 and is refused. While the count is -1, calls stay refused.
        // The first call more than an hour after the block only resets the count to 0 and is still
        // refused.
        if (count >= 10) {
            count = -1;
            lastTime = currentTimeMillis;
        } else {
            long elapsed = currentTimeMillis - lastTime;
            if (count < 0) {
                if (elapsed > 3600000L) {
                    lastTime = currentTimeMillis;
                    count = 0;
                }
            } else if (elapsed > 3600000L) {
                lastTime = currentTimeMillis;
                count = 0;
                limited = false;
            } else {
                count++;
                limited = false;
            }
        }
        SdkSettings.DataManager.getInstance().downloadLimits.update(item.actionId, lastTime, count);
        return limited;
    }
}
