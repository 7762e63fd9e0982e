package com.getui.gtc.dim.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Device properties that the config sets (OS and ROM), and the receiver that notes when a scan finished. */
public final class DeviceInfo {
    public static final Map<String, String> customOsProps = new ConcurrentHashMap<>();
    public static final Map<String, String> customRomProps = new ConcurrentHashMap<>();
    public static volatile long lastScanTime;

    public static final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastScanTime = System.currentTimeMillis();
        }
    };
}
