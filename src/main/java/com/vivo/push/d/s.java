package com.vivo.push.d;

import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.model.InsideNotificationItem;

import java.util.HashMap;
import java.util.List;

final class s implements Runnable {
    public final InsideNotificationItem a;
    public final com.vivo.push.b.q b;
    public final r c;

    public s(r notificationMessageTask, InsideNotificationItem insideNotificationItem, com.vivo.push.b.q notificationItemCommand) {
        this.c = notificationMessageTask;
        this.a = insideNotificationItem;
        this.b = notificationItemCommand;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int networkType;
        r notificationMessageTask = this.c;
        boolean onNotificationMessageArrived = notificationMessageTask.b.onNotificationMessageArrived(r.a(notificationMessageTask), com.vivo.push.util.q.a(this.a));
        String appIdKey = H9dee1a04._se_v1("").intern();
        String timestampKey = H9dee1a04._se_v1("").intern();
        String logPrefix = H9dee1a04._se_v1("").intern();
        String tag = H9dee1a04._se_v1("").intern();
        if (onNotificationMessageArrived) {
            com.vivo.push.util.p.b(tag, logPrefix + r.b(this.c).getPackageName() + H9dee1a04._se_v1("").intern());
            com.vivo.push.util.p.b(r.c(this.c), H9dee1a04._se_v1("").intern());
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(this.b.f()));
            String appId = com.vivo.push.util.z.b(r.d(this.c), r.e(this.c).getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            com.vivo.push.util.e.a(2120L, hashMap);
            return;
        }
        int errorCode = this.c.b();
        if (errorCode > 0) {
            com.vivo.push.util.p.b(tag, logPrefix + r.f(this.c).getPackageName() + H9dee1a04._se_v1("").intern() + errorCode);
            com.vivo.push.util.p.b(r.g(this.c), H9dee1a04._se_v1("").intern() + String.valueOf(errorCode));
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(this.b.f()));
            String appId = com.vivo.push.util.z.b(r.h(this.c), r.i(this.c).getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            com.vivo.push.util.e.a(errorCode, hashMap);
            return;
        }
        r owner = this.c;
        AsyncTask<String, Void, List<Bitmap>> imageTask = new com.vivo.push.util.k(r.j(this.c), this.a, this.b.f(), owner.b.isAllowNet(r.k(owner)), new t(this));
        boolean isShowBigPicOnMobileNet = this.a.isShowBigPicOnMobileNet();
        String purePicUrl = this.a.getPurePicUrl();
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.a.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            com.vivo.push.util.p.c(tag, H9dee1a04._se_v1("").intern() + String.valueOf(isShowBigPicOnMobileNet));
            if (!isShowBigPicOnMobileNet) {
                com.vivo.push.util.p.a(r.p(this.c), H9dee1a04._se_v1("").intern());
                NetworkInfo activeNetworkInfo = com.vivo.push.util.r.a(r.q(this.c));
                // 0: not connected, 1: mobile, 2: wifi, 3: other
                if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    networkType = 0;
                } else {
                    int type = activeNetworkInfo.getType();
                    networkType = type == 1 ? 2 : type == 0 ? 1 : 3;
                }
                // Drop the big picture on mobile data
                if (networkType == 1) {
                    purePicUrl = null;
                    this.a.clearCoverUrl();
                    this.a.clearPurePicUrl();
                }
            } else {
                com.vivo.push.util.p.a(r.r(this.c), H9dee1a04._se_v1("").intern());
            }
        }
        imageTask.execute(this.a.getIconUrl(), purePicUrl);
    }
}
