package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A main-thread handler that holds the app's context. */
public abstract class MessageHandler extends Handler {
    protected Context context;

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    public final void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
