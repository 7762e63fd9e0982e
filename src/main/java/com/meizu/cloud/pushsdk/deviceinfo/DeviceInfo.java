/*
 * Gathers device and app facts into three maps: string values from the build and locale, typed
 * values describing the host app, and extra values such as the network type. The private
 * constructor, reached only through Builder.build, always records build info and adds the
 * context-based fields only when the builder holds a non-null context. The put helpers drop
 * entries whose key or value is null or empty, so fewer keys may appear than the code tries to
 * add. The getters return the live maps, not copies.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.data.device.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    private final static String TAG = "";
    /**
     * A later put with the same key replaces the earlier value, as with any HashMap.
     */
    private final HashMap<String, String> stringParams = new HashMap<String, String>();
    private final HashMap<String, Object> objectParams = new HashMap<String, Object>();
    private final HashMap<String, Object> extraParams = new HashMap<String, Object>();

    private DeviceInfo(Builder builder) {
        putBuildInfo();
        // Without a context only the build info is recorded; device id, screen size, network type
        // and app info are all skipped.
        if (Builder.getContext(builder) != null) {
            putDeviceId(Builder.getContext(builder));
            putScreenSize(Builder.getContext(builder));
            putNetworkType(Builder.getContext(builder));
            putAppInfo(Builder.getContext(builder));
        }
        DebugLogger.i(TAG, StringDecoder.decode("").intern());
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, Object> getObjectParams() {
        return objectParams;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }


    public void putScreenSize(final Context context) {
        Point point = DeviceUtils.getScreenSize(context);
        // A null size is logged as an error and no resolution entry is written.
        if (point == null) {
            DebugLogger.e(TAG, StringDecoder.decode("").intern());
        } else {
            putResolution(StringDecoder.decode("").intern(), point.x, point.y);
        }
    }

    private void putResolution(String key, int width, int height) {
        // Width comes first, then the decoded separator, then height; for example 1080 and 1920
        // give "1080", the separator, then "1920".
        String pixel = width + StringDecoder.decode("").intern() + height;
        stringParams.put(key, pixel);
    }

    private void putObject(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            // Empty strings are dropped, but non-string values such as the Integer version code
            // are kept even when their value is zero.
            if (value instanceof String && ((String) value).isEmpty()) {
                return;
            }
            objectParams.put(key, value);
        }
    }

    private void putString(String key, String value) {
        // Unlike putResolution, this skips null or empty values, so a missing brand or language
        // simply leaves its key out.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            stringParams.put(key, value);
        }
    }


    private void putDeviceId(final Context context) {
        String identifier = DeviceUtils.getDeviceId(context);
        putString(StringDecoder.decode("").intern(), identifier);
    }

    private void putExtraObject(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof String && ((String) value).isEmpty()) {
                return;
            }
            extraParams.put(key, value);
        }
    }

    private void putNetworkType(Context context) {
        String networkType = MzSystemUtils.getNetWorkType(context);
        // Goes to extraParams rather than objectParams, so the network type ends up in its own
        // section of the report.
        putExtraObject(StringDecoder.decode("").intern(), networkType);
    }

    private void putBuildInfo() {
        String brand = Build.BRAND;
        putString(StringDecoder.decode("").intern(), brand);
        String model = Build.MODEL;
        putString(StringDecoder.decode("").intern(), model);
        String osVersion = Build.VERSION.RELEASE;
        putString(StringDecoder.decode("").intern(), osVersion);
        String buildId = Build.DISPLAY;
        putString(StringDecoder.decode("").intern(), buildId);
        String language = MzSystemUtils.getCurrentLanguage();
        putString(StringDecoder.decode("").intern(), language);
    }

    private void putAppInfo(Context context) {
        String packageName = context.getPackageName();
        putObject(StringDecoder.decode("").intern(), packageName);
        String versionName = MzSystemUtils.getAppVersionName(context);
        putObject(StringDecoder.decode("").intern(), versionName);
        Integer versionCode = MzSystemUtils.getAppVersionCode(context);
        putObject(StringDecoder.decode("").intern(), versionCode);
        String source = context.getPackageName();
        // enabled is 1 when findReceiver returns a non-empty string for this package, and 0 when
        // it returns null or empty.
        Integer enabled = (TextUtils.isEmpty(MzSystemUtils.findReceiver(context,StringDecoder.decode("").intern(), source))) ? 0 : 1;
        putObject(StringDecoder.decode("").intern(), enabled);
    }

    public static class Builder {
        private Context context = null;

        /**
         * Static accessor that lets the DeviceInfo constructor read the builder's private context.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
