package com.igexin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.wake.PendingMessage;
import com.igexin.push.core.wake.WakeManager;

/** Started by WakeManager with a pending wake's key: takes that wake off the pending list and closes. */
public class PushActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String keyName = StringDecoder.decode("").intern();
        if (intent != null && intent.hasExtra(keyName)) {
            PendingMessage wake = WakeManager.getInstance().getWake(intent.getLongExtra(keyName, 0L));
            WakeManager.getInstance().removeWake(wake);
        }
        finish();
    }
}
