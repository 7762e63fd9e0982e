package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.model.PushPayload;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.util.PushSettings;

import java.util.Map;

/**
 * Handles notification clicks. It parses the message from a JSON string extra, falling back to a
 * parcelable extra and then to a serialized legacy message. handleMessage opens the click target,
 * notifies the parent when title and content are both present, and reports the click and
 * advertisement data. The target intent depends on clickType: 0 launches the package's launcher
 * activity, 1 a named activity and 2 a web URL, while 3 and any other value build nothing. Each
 * built intent carries a payload JSON holding the task id, and a failed launch is logged rather
 * than thrown.
 */
public class ClickHandler extends BaseMessageHandler {
    /**
     * Same object as the base context; reportAdvertisement uses it.
     */
    private Context context;

    public ClickHandler(Context context, HandlerDispatcher handlerDispatcher) {
        super(context, handlerDispatcher);
        this.context = context;
    }

    @Override
    public int getMessageType() {
        return 64;
    }

    public void handleMessage(MessageV3 messageV3, BaseNotification baseNotification) {
        if (messageV3 != null) {
            // The target opens first. openTarget catches launch failures, so the parent callback
            // and the reports below still run.
            openTarget(messageV3);
            if (!(TextUtils.isEmpty(messageV3.getTitle()) || TextUtils.isEmpty(messageV3.getContent()))) {
                if (getParentHandler() != null) {
                    getParentHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
                }
            }
            afterHandle(messageV3);
            reportAdvertisement(this.context, messageV3);
        }
    }

    @Override
    public void showNotification(Object message, BaseNotification baseNotification) {
        handleMessage((MessageV3) message, baseNotification);
    }

    /**
     * The MessageV3 overload that the Object override below casts into.
     */
    public boolean checkMessage(MessageV3 messageV3, String str) {
        // Uses the base check; an unqualified call would re-enter the override below.
        return super.checkMessage(messageV3, str);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String method = getDataString(intent);
            if (StringDecoder._se_v1("").intern().equals(method)) {
                return true;
            }
        }
        return false;
    }

    public void reportArrival(MessageV3 messageV3) {
        // The device id falls back to the result of getTargetPackage called with a null intent
        // when the message's own id is empty.
        LogSender.reportNotificationClick(getContext(), messageV3.getUploadDataPackageName(), !TextUtils.isEmpty(messageV3.getDeviceId()) ? messageV3.getDeviceId() : getTargetPackage((Intent) null), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    public MessageV3 parseMessageV3(Intent intent) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String stringExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // A non-empty JSON string extra wins; otherwise parseIntentMessage tries the parcelable
        // and then the legacy serializable extra.
        if (!TextUtils.isEmpty(stringExtra)) {
            return parseMessageString(stringExtra);
        }
        return parseIntentMessage(intent);
    }

    public void afterHandle(Object obj) {
        reportArrival((MessageV3) obj);
    }

    @Override
    public boolean checkMessage(Object obj, String str) {
        // Casts and forwards, so every check ends in the base implementation.
        return checkMessage((MessageV3) obj, str);
    }

    private Intent buildIntent(Context launchContext, MessageV3 messageV3) {
        Intent intent = null;
        String uriPackageName = messageV3.getUriPackageName();
        // Falls back to the upload package when no URI package is set. For example, a URI package
        // of "" with an upload package "com.example.app" targets "com.example.app".
        if (TextUtils.isEmpty(uriPackageName)) {
            uriPackageName = messageV3.getUploadDataPackageName();
        }
        String logMessage = StringDecoder._se_v1("").intern() + uriPackageName;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, logMessage);
        String separator = StringDecoder._se_v1("").intern();
        if (messageV3.getClickType() == 0) {
            // getLaunchIntentForPackage returns null for an uninstalled package or one with no
            // launcher activity. In that case no extras or payload are added and the method
            // returns null.
            intent = launchContext.getPackageManager().getLaunchIntentForPackage(uriPackageName);
            if (!(intent == null || messageV3.getParamsMap() == null)) {
                for (Map.Entry entry : messageV3.getParamsMap().entrySet()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + ((String) entry.getKey()) + separator + ((String) entry.getValue()));
                    // Entries with an empty key or value are logged but not added as extras.
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        String value = (String) entry.getValue();
                        intent.putExtra((String) entry.getKey(), value);
                    }
                }
            }
        } else if (1 == messageV3.getClickType()) {
            intent = new Intent();
            if (messageV3.getParamsMap() != null) {
                for (Map.Entry entry : messageV3.getParamsMap().entrySet()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + ((String) entry.getKey()) + separator + ((String) entry.getValue()));
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        String value = (String) entry.getValue();
                        intent.putExtra((String) entry.getKey(), value);
                    }
                }
            }
            // The activity name from the message is used exactly as the class within the chosen
            // package.
            intent.setClassName(uriPackageName, messageV3.getActivity());
            DebugLogger.i(tag, intent.toUri(1));
        } else if (2 == messageV3.getClickType()) {
            Uri uri = Uri.parse(messageV3.getWebUrl());
            intent = new Intent(StringDecoder._se_v1("").intern(), uri);
            String webPackageName = messageV3.getUriPackageName();
            // Restricts the view intent to one app only when the raw URI package is set; the
            // upload-package fallback does not apply here.
            if (!TextUtils.isEmpty(webPackageName)) {
                intent.setPackage(webPackageName);
                DebugLogger.i(tag, StringDecoder._se_v1("").intern() + webPackageName);
            }
        } else if (3 == messageV3.getClickType()) {
            // For type 3, and for any unmatched type, the intent stays null, so openTarget
            // launches nothing.
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
        }
        if (intent != null) {
            // The payload extra is attached only when an intent was actually built.
            String payload = PushPayload.builder().setExtra(messageV3.getTaskId()).build().toJson();
            intent.putExtra(StringDecoder._se_v1("").intern(), payload);
        }
        return intent;
    }

    private void openTarget(MessageV3 messageV3) {
        // Stores 0 as the timestamp for the message's package before launching.
        PushSettings.saveTimestamp(getContext(), messageV3.getPackageName(), 0);
        Intent buildIntent = buildIntent(getContext(), messageV3);
        if (buildIntent != null) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
            // activity from a non-Activity context.
            buildIntent.addFlags(268435456);
            try {
                getContext().startActivity(buildIntent);
            } catch (Exception e) {
                String message = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            }
        }
    }

    private MessageV3 parseIntentMessage(Intent intent) {
        String fallbackMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String messageKey = StringDecoder._se_v1("").intern();
        MessageV3 messageV3;
        try {
            try {
                // When this read returns null or throws, control reaches the serializable fallback
                // below.
                messageV3 = (MessageV3) intent.getParcelableExtra(messageKey);
                if (messageV3 != null) {
                    return messageV3;
                }
            } catch (Exception e) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            }
        } catch (Throwable th) {
            DebugLogger.e(tag, fallbackMessage);
            MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(messageKey);
            MessageV3.parse(getSenderPackage(intent), getTargetPackage(intent), mPushMessage.getTaskId(), mPushMessage);
            throw th;
        }
        // Fall back to the serialized legacy message.
        DebugLogger.e(tag, fallbackMessage);
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(messageKey);
        // Converts the legacy message, using the intent's sender and target packages and the
        // legacy task id.
        messageV3 = MessageV3.parse(getSenderPackage(intent), getTargetPackage(intent), mPushMessage.getTaskId(), mPushMessage);
        return messageV3;
    }

    private MessageV3 parseMessageString(String messageString) {
        return MessageParser.parse(messageString);
    }
}
