package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** One handler of the push broadcasts: takes the intents that match it. */
public interface MessageHandler {

    boolean isMatchingIntent(Intent intent);

    int getMessageType();

    boolean handleIntent(Intent intent);
}
