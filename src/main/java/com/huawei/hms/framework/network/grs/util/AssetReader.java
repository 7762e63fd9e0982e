/*
 * Reads a file from the app's assets into a string by copying its bytes into memory and decoding
 * them with a fixed charset. An empty path or any IOException gives an empty string, and the
 * failing path is logged.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String logTag = "";
    /**
     * file in assets
     *
     */
    public static String readAssetAsString(String filepath, Context context) {
        if (TextUtils.isEmpty(filepath)) {
            return "";
        }
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            input = context.getAssets().open(filepath);
            int len = 0;
            // Reads in 8 KiB chunks until read returns -1, so files of any size are gathered whole
            // into the output buffer before decoding.
            byte[] buffer = new byte[8 * 1024];
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            return new String(output.toByteArray(), StringDecoder.decode("").intern());
        } catch (IOException e) {
            // The IOException is only logged; control leaves the try and reaches the final return
            // of an empty string.
            Logger.w(logTag, StringDecoder.decode("").intern(), filepath);
        } finally {
            // Both streams are closed in finally on success and failure alike; input may still be
            // null if open failed.
            IoUtils.closeSecure(output);
            IoUtils.closeSecure(input);
        }
        return "";
    }
}
