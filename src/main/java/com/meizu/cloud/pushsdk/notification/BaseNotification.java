package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** A notification template that shows a message. */
public interface BaseNotification {

    void show(MessageV3 message);
}
