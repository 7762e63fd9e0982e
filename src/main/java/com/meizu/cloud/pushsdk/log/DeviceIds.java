/*
 * Produces a device identifier and caches the first non-empty result. When a system property read
 * through SystemProperties is non-empty, the id is built from Build.SERIAL plus a secondary id.
 * Otherwise it comes from a reflective static call, falling back to TelephonyManager.getDeviceId.
 * Failures on either path end in null rather than an exception.
 */
package com.meizu.cloud.pushsdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;

public class DeviceIds {

    /**
     * Empty means not yet resolved. A null or empty result is never kept here as a usable value,
     * so a failed lookup is retried on the next getDeviceId call.
     */
    private static String cachedId = "";

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        } else {
            // A non-empty property selects the serial-based id. An empty property, or a failed
            // read where getProperty returns null, selects the telephony path.
            if (!isPropertyEmpty()) {
                cachedId = buildSerialId(context);
            } else {
                cachedId = readTelephonyId(context);
            }
        }
        return cachedId;
    }

    /**
     * Returns true when the property is null or empty, and logs its value when present.
     */
    public static boolean isPropertyEmpty() {
        String value = SystemProperties.getProperty(StringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(value)) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + value);
            return false;
        } else {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getSecondaryId(Context context) {
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String readTelephonyId(Context context) {
        String deviceId = null;
        try {
            final InvokeResult invokeResult = ClassHolder.forName(StringDecoder.decode("").intern())
                    .method(StringDecoder.decode("").intern(), new Class <?>[]{})
                    .invokeStatic();
            // The reflective value is used only if the call succeeded and produced a non-empty
            // string. Otherwise TelephonyManager is asked, and deviceId stays null if that service
            // is unavailable.
            if (invokeResult.success && !TextUtils.isEmpty((CharSequence) invokeResult.value)) {
                deviceId = (String) invokeResult.value;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
                if (null != tm) {
                    deviceId = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            // Any exception from the reflective call or the service leaves deviceId null.
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Concatenates the serial with the secondary id after removing a fixed substring from it and
     * upper-casing it. It returns null if either part is empty. For example, serial ABC and
     * secondary id 9f give ABC9F when the removed substring does not occur.
     */
    private static String buildSerialId(Context context) {
        StringBuilder serial = new StringBuilder();
        String sr = Build.SERIAL;
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + sr);
        if (!TextUtils.isEmpty(sr)) {
            serial.append(sr);
            String sb = getSecondaryId(context);
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + sb);
            if (!TextUtils.isEmpty(sb)) {
                sb = sb.replace(StringDecoder.decode("").intern(), "");
                sb = sb.toUpperCase();
                serial.append(sb);
            } else {
                return null;
            }
            return serial.toString();
        }
        return null;
    }
}
