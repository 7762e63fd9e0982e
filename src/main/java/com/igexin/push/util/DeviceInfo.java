/*
 * Builds a one-line, separator-joined description of the device and app, and uploads it on a
 * background thread at most once per 24-hour window. buildDeviceInfo reads an id from the app's
 * manifest metadata and checks whether a native library file exists. It joins a formatted
 * timestamp with those values, build data, PackageUtil tags and, when set,
 * SecurityHelper.errorMsg. uploadBiInfo runs the shouldUpload check, then stores the current time
 * in KeyValueFile before building, encoding and posting the report. That stored timestamp is the
 * only state linking the upload and the check.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.NameCodec;
import com.igexin.base64.DnsResolver;
import com.igexin.base.log.LogUtil;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.filestore.KeyValueFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {

    private static final String TAG = "";
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Field order is fixed: timestamp, metadata id, a constant, library flag, device tag, model,
     * SDK level, release, app tag, system version, package name, then the optional error. If the
     * metadata lookup fails, appId stays null and is appended as the text "null".
     */
    public static String buildDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        String appId = null;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                appId = appInfo.metaData.getString(StringDecoder.decode("").intern());
            }
        } catch (Exception e) {
            // ignore
        }

        String sdkVersion = Build.VERSION.SDK;
        String sdkRelease = Build.VERSION.RELEASE;

        // Only the existence of this file is reported, as true or false; the file is not opened.
        String soPath = context.getApplicationInfo().nativeLibraryDir + File.separator + StringDecoder.decode("").intern();
        File soFile = new File(soPath);
        boolean soExists = soFile.exists();

        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault());
        sb.append(sdf.format(new Date()));
        String sep = StringDecoder.decode("").intern();
        sb.append(sep).append(appId);
        sb.append(sep).append(StringDecoder.decode("").intern());
        sb.append(sep).append(soExists);
        // A null device tag becomes an empty field, so the fields after it keep their positions.
        sb.append(sep).append(PackageUtil.getDeviceTag() == null ? "" : PackageUtil.getDeviceTag());
        sb.append(sep).append(Build.MODEL);
        sb.append(sep).append(sdkVersion);
        sb.append(sep).append(sdkRelease);
        sb.append(sep).append(PackageUtil.getAppTag(context));
        sb.append(sep).append(PackageUtil.getSystemVersion());
        sb.append(sep).append(packageName);

        // The error is appended only when non-null, so an empty message still adds a trailing
        // separator.
        if (SecurityHelper.errorMsg != null) {
            sb.append(sep).append(SecurityHelper.errorMsg);
        }

        LogUtil.log(StringDecoder.decode("").intern() + sb.toString());
        return sb.toString();
    }

    /**
     * Each call starts a new thread, and the callback runs on that thread. It receives true only
     * when the upload was due and the post returned without throwing, whatever the response; it
     * receives false when the upload was not due.
     */
    public static void uploadBiInfo(final UploadCallback callback, final Context context) {
        // upload bi info
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean uploadSuccess = false;

                try {
                    if (DeviceInfo.shouldUpload()) {
                        // The time is saved before the post, so a failed or throwing post still
                        // blocks another attempt for the next 24 hours.
                        KeyValueFile.getInstance().putValue(StringDecoder.decode("").intern(), System.currentTimeMillis());

                        JSONObject jsonBiInfo = new JSONObject();
                        jsonBiInfo.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        jsonBiInfo.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        jsonBiInfo.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        String deviceInfo = DeviceInfo.buildDeviceInfo(context);
                        // The device string is passed through DnsResolver.encode and stored as a
                        // JSON field. The whole JSON text is then passed through
                        // NameCodec.encodeBytes before it is posted.
                        byte[] encoded = DnsResolver.encode(deviceInfo.getBytes());
                        jsonBiInfo.put(StringDecoder.decode("").intern(), new String(encoded, StringDecoder.decode("").intern()));

                        byte[] resp = HttpUtil.postBytes(SDKUrlConfig.getBiUploadServiceUrl(), NameCodec.encodeBytes(jsonBiInfo.toString().getBytes()));
                        if (resp != null) {
                            String respStr = new String(resp);
                        }

                        uploadSuccess = true;
                    }
                } catch (Throwable th) {
                    // Any Throwable, errors included, is logged here and leaves uploadSuccess
                    // false.
                    LogUtil.log(StringDecoder.decode("").intern() + th.toString());
                }

                if (callback != null) {
                    callback.onResult(uploadSuccess);
                }
            }
        }).start();
    }

    /**
     * Due when more than 86,400,000 ms (24 hours) have passed since the stored time. For example,
     * stored 1,000 and now 86,401,001 gives 86,400,001, so the upload is due; a gap of exactly
     * 86,400,000 is not enough. Any exception makes it not due.
     */
    public static boolean shouldUpload() {
        boolean doUpload = false;
        try {
            long lastUpload = KeyValueFile.getInstance().getLong(StringDecoder.decode("").intern());
            if (System.currentTimeMillis() - lastUpload > 86400000) {
                doUpload = true;
            }
        } catch (Exception e) {
            // ignore
        }

        return doUpload;
    }

    private static String collectDeviceInfo(Context context) {
        return buildDeviceInfo(context);
    }

    private static boolean isUploadDue() {
        return shouldUpload();
    }

    /**
     * Receives the upload outcome from the worker thread started by uploadBiInfo.
     */
    public interface UploadCallback{
        void onResult(boolean success);
    }

}
