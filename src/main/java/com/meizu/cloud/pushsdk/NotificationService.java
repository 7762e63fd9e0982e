package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;

/** Takes the messages that were held back (delayed show, screen off) and runs them through the handlers again. */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            HandlerDispatcher.getInstance(this).dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
