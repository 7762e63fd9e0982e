package com.vivo.push.util;

import android.content.Context;

/** The context that the app's receiver is called with. */
public class ContextDelegate {
    public static Context getContext(Context context) {
        return context;
    }
}
