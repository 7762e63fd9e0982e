package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.feedback.IntentHandler;
import com.igexin.push.core.handler.CommandHandler;

/** The push service: each start hands its intent to the push core. */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommandHandler.handleStart(intent);
        CommandHandler.handleForceStart(intent);
        CommandHandler.handleSystemAction(intent);
        if (intent != null && intent.getExtras() != null) {
            CommandHandler.handleCommand(intent.getExtras()); // an app command (PushReceiver forwards broadcasts' extras)
            IntentHandler.dispatch(intent); // a notification click (GActivity)
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
