package com.meizu.cloud.pushsdk.platform;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

/** Push id helpers. */
public class PlatformUtils {

    // A push id in the new format carries a prefix before the device id; drops it.
    public static String formatPushId(String pushId) {
        String prefix = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(pushId) && pushId.startsWith(prefix)) {
            return pushId.substring(prefix.length());
        }
        return pushId;
    }
}
