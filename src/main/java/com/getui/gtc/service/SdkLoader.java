/*
 * Loads the push SDK on a dedicated handler thread and reports the outcome through a LoadCallback.
 * sendLoadRequest packs five strings into a bundle and posts it, and the handler passes that
 * bundle to pushInterface.loadSdk. The pushInterface field must be set before the message is
 * handled; otherwise the call throws and the callback hears false. findServiceInfo separately
 * scans the app's declared services for a subclass of a given class.
 */
package com.getui.gtc.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.GtcLogger;
import com.igexin.push.GtPushInterface;

public final class SdkLoader {
    /**
     * Filled on the first findServiceInfo call and reused for the process, so later calls see the
     * services of the first context's package.
     */
    private static PackageInfo packageInfo;
    public Handler handler;
    public GtPushInterface pushInterface;

    public SdkLoader(final LoadCallback callback) {
        final HandlerThread handlerThread = new HandlerThread(StringDecoder.decode("").intern());
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                boolean loadSdk;
                try {
                    // A negative what reports false without loading and returns before the quit
                    // below, leaving the thread running.
                    if (message.what < 0) {
                        LoadCallback loadCallback = callback;
                        if (loadCallback != null) {
                            loadCallback.onLoaded(false);
                        }
                        return;
                    }
                    Bundle data = message.getData();
                    loadSdk = SdkLoader.this.pushInterface.loadSdk(data);
                    LoadCallback loadCallback = callback;
                    if (loadCallback != null) {
                        loadCallback.onLoaded(loadSdk);
                    }
                } catch (Exception e) {
                    // Any exception from loading, including a null pushInterface, is logged and
                    // reported as false rather than thrown on the handler thread.
                    GtcLogger.warn(e);
                    LoadCallback loadCallback = callback;
                    if (loadCallback != null) {
                        loadCallback.onLoaded(false);
                    }
                }
                // Quitting after a load attempt means each SdkLoader handles one load request;
                // later messages to its handler are not delivered.
                handlerThread.quit();
            }
        };
    }

    public final void sendLoadRequest(String str, String str2, String str3, String str4, String str5) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("").intern(), str);
        bundle.putString(StringDecoder.decode("").intern(), str2);
        bundle.putString(StringDecoder.decode("").intern(), str3);
        bundle.putString(StringDecoder.decode("").intern(), str4);
        bundle.putString(StringDecoder.decode("").intern(), str5);
        Message obtain = Message.obtain();
        obtain.setData(bundle);
        // A what of 0 sends the message down the load path, not the negative one that only reports
        // false.
        obtain.what = 0;
        obtain.setTarget(this.handler);
        obtain.sendToTarget();
    }

    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class cls) {
        try {
            if (packageInfo == null) {
                // Flag 4 is PackageManager.GET_SERVICES, which fills packageInfo.services.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
            }
            ServiceInfo[] serviceInfos = packageInfo.services;
            if (serviceInfos != null && serviceInfos.length > 0) {
                for (ServiceInfo serviceInfo : serviceInfos) {
                    try {
                        Class<?> serviceClass = Class.forName(serviceInfo.name);
                        // A service declared as cls itself is passed over here; only services
                        // whose class extends cls can match.
                        if (serviceClass != cls) {
                            // Walk up to five levels of superclasses looking for cls
                            int depth = 5;
                            Class<?> current = serviceClass;
                            boolean matched;
                            while (true) {
                                // depth counts down from 5 as each superclass is taken, so cls can
                                // match only as the first to fourth superclass; at depth 0, or
                                // with no superclass left, the walk ends unmatched.
                                if (current != null && cls != null && depth > 0) {
                                    if (current == cls) {
                                        matched = true;
                                        break;
                                    }
                                    if (current.getSuperclass() != null) {
                                        current = current.getSuperclass();
                                        depth--;
                                        continue;
                                    }
                                }
                                matched = false;
                                break;
                            }
                            if (matched) {
                                return Pair.create(serviceInfo, serviceClass);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable th) {
            GtcLogger.InstanceHolder.getInstance().logger.e(StringDecoder.decode("").intern(), th);
        }
        // Both halves are null when no service matches or the lookup fails.
        return Pair.create(null, null);
    }
}
