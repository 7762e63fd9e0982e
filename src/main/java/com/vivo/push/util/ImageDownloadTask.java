/*
 * Downloads each given URL as a bitmap on a background thread. Back on the main thread,
 * NotifyAdapterUtil builds and posts the notification from those bitmaps. The listener's a is then
 * called when posting succeeds, or b when it throws. URL order matters: the first bitmap becomes
 * the large icon and the second the big picture.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.push.d.NotificationArrivedTask;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Fetches a notification's icon and picture, then shows the notification and tells the listener. */
public class ImageDownloadTask extends AsyncTask<String, Void, List<Bitmap>> {
    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationArrivedTask.a listener;

    public ImageDownloadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet, NotificationArrivedTask.a listener) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.listener = listener;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : urls) {
            // Adds one entry per URL, null when network use is not allowed, the URL is empty, or
            // the fetch fails, so positions stay aligned with the URLs. For example, URLs (icon,
            // "") give [bitmap, null].
            bitmaps.add(this.allowNet && !TextUtils.isEmpty(url) ? fetch(url) : null);
        }
        return bitmaps;
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 30 seconds for connecting and 30 seconds for reading.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the data is not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Disconnects even when reading or decoding throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.error("ImageDownloadTask", url + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Runs on the main thread after every download has finished or failed.
     */
    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        try {
            NotifyAdapterUtil.pushNotification(this.context, bitmaps, this.item, this.msgId);
            // a is reached only once the notification was posted; b only when posting threw.
            this.listener.a();
        } catch (Exception e) {
            Logger.error("ImageDownloadTask", e.getMessage(), e);
            this.listener.b();
        }
    }
}
