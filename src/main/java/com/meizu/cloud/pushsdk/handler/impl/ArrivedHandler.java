/*
 * Handles notification-arrived events. A matching intent's message is parsed from a JSON string
 * extra, or else from a parcelable extra. The parent handler's onNotificationArrived then receives
 * an MzPushMessage built from it. Unlike the advertisement and click handlers, this class
 * overrides no afterHandle and sends no reports of its own.
 */
package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.BaseNotification;

public class ArrivedHandler extends BaseMessageHandler {

    public ArrivedHandler(Context context, HandlerDispatcher handlerDispatcher) {
        super(context, handlerDispatcher);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the data string must equal their fixed values for the intent to be
        // claimed.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String method = getDataString(intent);
            if (StringDecoder._se_v1("").intern().equals(method)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    public MessageV3 parseMessageV3(Intent intent) {
        String stringExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The JSON string extra takes precedence. When it is null or empty, the parcelable extra
        // is used instead and may itself be null.
        if (!TextUtils.isEmpty(stringExtra)) {
            return MessageParser.parse(stringExtra);
        }
        return (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }

    public void handleMessage(MessageV3 messageV3, BaseNotification baseNotification) {
        // Requires both a parent and a message. Unlike the click handler, there is no title or
        // content check here.
        if (getParentHandler() != null && messageV3 != null) {
            getParentHandler().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public void showNotification(Object message, BaseNotification baseNotification) {
        handleMessage((MessageV3) message, baseNotification);
    }

    @Override
    public int getMessageType() {
        return 131072;
    }
}
