/*
 * Reports the result of a push request to an app as a broadcast. Each public method passes its
 * status object to sendStatus with a decoded method name that tells the kind of result. sendStatus
 * places both in an intent and sends it with a decoded action to the app's receiver through
 * MzSystemUtils. sendSwitchMessage first builds a PushSwitchStatus from one switch flag.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Hands the status of a platform request to the app as the push service's broadcast. */
public class PlatformMessageSender {

    private static void sendStatus(Context context, String packageName, String method, BasicPushStatus status) {
        Intent intent = new Intent();
        // The method name and the status go under two decoded extra keys, and the receiving side
        // must read them back under the same keys.
        intent.putExtra(StringDecoder._se_v1("").intern(), method);
        // The status travels as a Serializable extra, which BasicPushStatus implements, so every
        // status subclass can be sent this way.
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        MzSystemUtils.sendMessageFromBroadcast(context, intent,
                StringDecoder._se_v1("").intern(), packageName);
    }

    public static void sendPushStatus(Context context, String packageName, RegisterStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    public static void notifySubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    public static void sendSubTagsStatus(Context context, String packageName, SubTagsStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    public static void sendPushSwitchStatus(Context context, String packageName, PushSwitchStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    // type 0 is the notification switch, 1 the pass-through switch
    public static void sendSwitchMessage(Context context, int type, boolean switchOn, String packageName) {
        PushSwitchStatus status = new PushSwitchStatus();
        // Any type other than 0 sets the pass-through flag, and the flag not set keeps its default
        // of false.
        if (type == 0) {
            status.setSwitchNotificationMessage(switchOn);
        } else {
            status.setSwitchThroughMessage(switchOn);
        }
        // A null package falls back to this app's own package name, so the broadcast still reaches
        // a single app.
        sendStatus(context, packageName != null ? packageName : context.getPackageName(),
                StringDecoder._se_v1("").intern(), status);
    }
}
