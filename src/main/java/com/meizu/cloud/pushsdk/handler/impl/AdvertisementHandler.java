/*
 * Handles advertisement push messages. An intent is accepted when its action and data string both
 * match fixed values, and the MessageV3 parcelable is then read from it. handleMessage records the
 * ad package and reports an ad install when an ad option is present. It notifies the parent
 * handler only when the title and content are both non-empty, then reports arrival through
 * afterHandle and finishes with the base reportAdvertisement. showNotification passes straight to
 * handleMessage, so this handler builds no notification.
 */
package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.util.PushSettings;

public class AdvertisementHandler extends BaseMessageHandler {
    /**
     * Holds the same Context given to super, so that recordAdvertisement and reportAdvertisement
     * can use it directly.
     */
    private Context context;

    public AdvertisementHandler(Context context, HandlerDispatcher handlerDispatcher) {
        super(context, handlerDispatcher);
        this.context = context;
    }

    @Override
    public int getMessageType() {
        // Type code this handler reports; each handler shown here returns a distinct constant.
        return 1048576;
    }

    public void handleMessage(MessageV3 messageV3, BaseNotification baseNotification) {
        // A null message is dropped entirely, including all reporting.
        if (messageV3 != null) {
            // Runs before the title and content check, so the timestamp and install report happen
            // even when the parent is never notified.
            recordAdvertisement(messageV3);
            if (!(TextUtils.isEmpty(messageV3.getTitle()) || TextUtils.isEmpty(messageV3.getContent()))) {
                if (getParentHandler() != null) {
                    getParentHandler().onAdvertisementReceived(getContext(), MzPushMessage.fromMessageV3(messageV3));
                }
            }
            // Arrival and advertisement reports run whether or not the parent callback fired.
            afterHandle(messageV3);
            reportAdvertisement(this.context, messageV3);
        }
    }

    @Override
    public void showNotification(Object message, BaseNotification baseNotification) {
        // The dispatcher must pass a MessageV3 here, or the cast throws ClassCastException.
        handleMessage((MessageV3) message, baseNotification);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the data string must match; a null action makes equals return false
        // rather than throw.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String method = getDataString(intent);
            if (StringDecoder._se_v1("").intern().equals(method)) {
                return true;
            }
        }
        return false;
    }

    public void reportArrival(MessageV3 messageV3) {
        LogSender.reportAdvertisementEvent(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    public void afterHandle(Object obj) {
        reportArrival((MessageV3) obj);
    }

    private void recordAdvertisement(MessageV3 messageV3) {
        // Skips messages with no ad option or an empty ad package. The timestamp is keyed by
        // getAdPackage, while the install report sends getAdInstallPackage.
        if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            PushSettings.saveTimestamp(this.context, messageV3.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
            LogSender.reportAdInstall(this.context, messageV3.getAdvertisementOption().getAdInstallPackage(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
        }
    }

    public MessageV3 parseMessageV3(Intent intent) {
        // Returns null when the extra is absent.
        return (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
