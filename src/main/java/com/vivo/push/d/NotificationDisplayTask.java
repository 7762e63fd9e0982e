/*
 * Runs on the worker thread to show one notification item. It first offers the item to the app's
 * onNotificationMessageArrived, then lets NotificationArrivedTask.onFailure stop it, and only
 * after both starts ImageDownloadTask for the icon and picture. If the app takes the message, or
 * onFailure returns a positive code, the run ends with a StatsUtil event (2120, or that code)
 * holding the timestamp and app id. Fields a, b and c are the item, its command and the owning
 * task, and NotificationDisplayListener reads b and c back.
 */
package com.vivo.push.d;

import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.util.Logger;

import com.vivo.push.model.InsideNotificationItem;

import java.util.HashMap;
import java.util.List;

final class NotificationDisplayTask implements Runnable {
    public final InsideNotificationItem a;
    public final com.vivo.push.command.NotificationItemCommand b;
    public final NotificationArrivedTask c;

    public NotificationDisplayTask(NotificationArrivedTask notificationMessageTask, InsideNotificationItem insideNotificationItem, com.vivo.push.command.NotificationItemCommand notificationItemCommand) {
        this.c = notificationMessageTask;
        this.a = insideNotificationItem;
        this.b = notificationItemCommand;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int networkType;
        NotificationArrivedTask notificationMessageTask = this.c;
        // The app receives a copy built by ItemJsonCodec.toUpsMessage; a true return means the app
        // takes the message over and nothing is displayed here.
        boolean onNotificationMessageArrived = notificationMessageTask.callback.onNotificationMessageArrived(NotificationArrivedTask.a(notificationMessageTask), com.vivo.push.util.ItemJsonCodec.toUpsMessage(this.a));
        String appIdKey = H9dee1a04._se_v1("").intern();
        String timestampKey = H9dee1a04._se_v1("").intern();
        String logPrefix = H9dee1a04._se_v1("").intern();
        String tag = H9dee1a04._se_v1("").intern();
        if (onNotificationMessageArrived) {
            Logger.log(tag, logPrefix + NotificationArrivedTask.b(this.c).getPackageName() + H9dee1a04._se_v1("").intern());
            Logger.logWithContext(NotificationArrivedTask.c(this.c), H9dee1a04._se_v1("").intern());
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(this.b.getTimestamp()));
            String appId = com.vivo.push.util.ContextUtil.getAppId(NotificationArrivedTask.d(this.c), NotificationArrivedTask.e(this.c).getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            com.vivo.push.util.StatsUtil.reportEvent(2120L, hashMap);
            return;
        }
        // Any positive value stops the display and becomes the event code itself, so for example 3
        // gives reportEvent(3, map); zero or less lets the display go on.
        int errorCode = this.c.onFailure();
        if (errorCode > 0) {
            Logger.log(tag, logPrefix + NotificationArrivedTask.f(this.c).getPackageName() + H9dee1a04._se_v1("").intern() + errorCode);
            Logger.logWithContext(NotificationArrivedTask.g(this.c), H9dee1a04._se_v1("").intern() + String.valueOf(errorCode));
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(this.b.getTimestamp()));
            String appId = com.vivo.push.util.ContextUtil.getAppId(NotificationArrivedTask.h(this.c), NotificationArrivedTask.i(this.c).getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            com.vivo.push.util.StatsUtil.reportEvent(errorCode, hashMap);
            return;
        }
        NotificationArrivedTask owner = this.c;
        // The app's isAllowNet answer is taken once, when the task is built and before the picture
        // checks below.
        AsyncTask<String, Void, List<Bitmap>> imageTask = new com.vivo.push.util.ImageDownloadTask(NotificationArrivedTask.j(this.c), this.a, this.b.getTimestamp(), owner.callback.isAllowNet(NotificationArrivedTask.k(owner)), new NotificationDisplayListener(this));
        boolean isShowBigPicOnMobileNet = this.a.isShowBigPicOnMobileNet();
        String purePicUrl = this.a.getPurePicUrl();
        // The pure picture URL is used first, and the cover URL only when it is empty.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.a.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            Logger.d(tag, H9dee1a04._se_v1("").intern() + String.valueOf(isShowBigPicOnMobileNet));
            // With showBigPicOnMobileNet false the network is checked; with it true the picture is
            // kept on every network.
            if (!isShowBigPicOnMobileNet) {
                Logger.logWithContext(NotificationArrivedTask.p(this.c), H9dee1a04._se_v1("").intern());
                NetworkInfo activeNetworkInfo = com.vivo.push.util.ContextUtil.getNetworkInfo(NotificationArrivedTask.q(this.c));
                // 0: not connected, 1: mobile, 2: wifi, 3: other
                if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    networkType = 0;
                } else {
                    int type = activeNetworkInfo.getType();
                    // ConnectivityManager TYPE_WIFI (1) maps to 2 and TYPE_MOBILE (0) maps to 1,
                    // so for example a connected ethernet network gives 3.
                    networkType = type == 1 ? 2 : type == 0 ? 1 : 3;
                }
                // Drop the big picture on mobile data
                if (networkType == 1) {
                    purePicUrl = null;
                    // Both URLs are cleared on the item itself, so anything that reads the item
                    // later sees no picture.
                    this.a.clearCoverUrl();
                    this.a.clearPurePicUrl();
                }
            } else {
                Logger.logWithContext(NotificationArrivedTask.r(this.c), H9dee1a04._se_v1("").intern());
            }
        }
        // The icon URL and the chosen picture URL, which may be null, are the two task parameters.
        imageTask.execute(this.a.getIconUrl(), purePicUrl);
    }
}
