package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.notification.NotificationChannelCreator;

/** The component that the push host's intents reach: it creates the default channel and hands each intent on. */
public class PushMessageService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        new NotificationChannelCreator().createDefaultChannel(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushService.getInstance().processMessage(getApplicationContext(), intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
