package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;

/** Receives the push service's broadcasts and hands them to the handlers. */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HandlerDispatcher.getInstance(context).dispatch(intent);
    }
}
