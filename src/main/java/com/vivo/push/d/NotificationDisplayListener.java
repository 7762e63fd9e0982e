/*
 * Implements NotificationArrivedTask.a for NotificationDisplayTask, building event maps keyed by
 * strings from H9dee1a04._se_v1 and reporting them through StatsUtil. a() reports event 6 only
 * when the installed push service has a version the check below accepts, while b() always reports
 * event 2122. Both include the message timestamp and, when it is not empty, the app id, which is
 * reached through the context of the owning NotificationArrivedTask.
 */
package com.vivo.push.d;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.PushManager;
import com.vivo.push.click.NotifyPermissionTask;
import com.vivo.push.util.Logger;

import java.util.HashMap;

final class NotificationDisplayListener implements NotificationArrivedTask.a {
    /**
     * The display task whose command (b) supplies the timestamp and whose owner (c) supplies the
     * context.
     */
    public final NotificationDisplayTask a;

    public NotificationDisplayListener(NotificationDisplayTask notificationDisplayTask) {
        this.a = notificationDisplayTask;
    }

    @Override // com.vivo.push.d.NotificationArrivedTask.a
    public final void a() {
        long serverVersion = PushManager.getInstance().getServerVersion();
        // Only reported to servers from 1400 on, or exactly 1340
        if (serverVersion >= 1400 || serverVersion == 1340) {
            HashMap hashMap = new HashMap();
            String extraKey = H9dee1a04._se_v1("").intern();
            String extraValue = H9dee1a04._se_v1("").intern();
            // One value goes into the map under three keys: this one and the two copies set below.
            hashMap.put(extraKey, extraValue);
            String timestampValue = String.valueOf(this.a.b.getTimestamp());
            String timestampKey = H9dee1a04._se_v1("").intern();
            hashMap.put(timestampKey, timestampValue);
            String appId = com.vivo.push.util.ContextUtil.getAppId(NotificationArrivedTask.l(this.a.c), NotificationArrivedTask.m(this.a.c).getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                String appIdKey = H9dee1a04._se_v1("").intern();
                hashMap.put(appIdKey, appId);
            }
            String valueCopyKey = H9dee1a04._se_v1("").intern();
            hashMap.put(valueCopyKey, extraValue);
            String secondValueCopyKey = H9dee1a04._se_v1("").intern();
            hashMap.put(secondValueCopyKey, extraValue);
            com.vivo.push.util.StatsUtil.reportEvent(6L, hashMap);
            return;
        }
        // Versions outside the accepted set produce only a log line naming the version.
        Logger.log(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern() + String.valueOf(serverVersion));
    }

    @Override // com.vivo.push.d.NotificationArrivedTask.a
    public final void b() {
        HashMap hashMap = new HashMap();
        String timestampKey = H9dee1a04._se_v1("").intern();
        // b() has no version check and reports whatever the server version is.
        hashMap.put(timestampKey, String.valueOf(this.a.b.getTimestamp()));
        String appId = com.vivo.push.util.ContextUtil.getAppId(NotificationArrivedTask.n(this.a.c), NotificationArrivedTask.o(this.a.c).getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            String appIdKey = H9dee1a04._se_v1("").intern();
            hashMap.put(appIdKey, appId);
        }
        com.vivo.push.util.StatsUtil.reportEvent(2122L, hashMap);
    }
}
