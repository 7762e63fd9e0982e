/*
 * Gives the screen size from the display metrics of the context's resources and leaves the device
 * id to DeviceIds.
 */
package com.meizu.cloud.pushsdk.data.device;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.meizu.cloud.pushsdk.log.DeviceIds;

/** Device facts for the device-info report. */
public class DeviceUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // When the metrics are null the result is null, so callers must check for it.
        if (metrics == null) {
            return null;
        }
        // Width and height in pixels as the current metrics report them, for example 1080 by 2340.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId(context);
    }
}
