package com.vivo.push.util;

import android.content.Context;

/** A named time mark kept in the preferences; reset sets it to now. */
public class PushTimer {
    private Context context;
    private String name;

    public void init(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void reset() {
        this.context.getSharedPreferences("push_timer", Context.MODE_PRIVATE).edit()
                .putLong(this.name, System.currentTimeMillis()).apply();
    }
}
