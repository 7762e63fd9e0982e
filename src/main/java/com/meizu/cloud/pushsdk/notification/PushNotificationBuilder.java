package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Settings the app gives the notification templates: small icon and the package a click opens. */
public class PushNotificationBuilder {
    private final Context context;
    private String clickPackageName;
    private int smallIcon;

    public PushNotificationBuilder(Context context) {
        this.context = context;
        this.smallIcon = context.getApplicationInfo().icon;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }

    public int getSmallIcon() {
        return smallIcon != 0 ? smallIcon : android.R.drawable.stat_notify_chat;
    }
}
