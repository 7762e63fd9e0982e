/*
 * Creates a default notification channel on Android 8.0 (API 26) and above, where channels exist.
 * createDefaultChannel passes the work to TaskExecutor, which checks a flag kept in PushConfig and
 * builds the channel name from a string resource, with a fallback. It then stores whether
 * createChannel succeeded back into that flag, so later calls skip the work once it has succeeded.
 */
package com.heytap.mcssdk.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.PushConfig;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.pushsdk.R;

public class NotificationChannelCreator {
    private static final String APP_NAME = "Heytap PUSH";
    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";
    private static final int IMPORTANCE = 3;

    public void createDefaultChannel(final Context context) {
        // NotificationChannel does not exist below API 26, so the method returns without reading
        // or writing the PushConfig flag.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 检查在推送控制获取
                if (PushConfig.getInstance().isDefaultChannelCreated()) {
                    return;
                }
                // The result of createChannel becomes the stored flag, so a false result from a
                // null context or a missing NotificationManager leaves the flag unset, and the
                // next call tries again.
                String str = context.getString(R.string.system_default_channel);
                // Falls back to a fixed name from StringDecoder when the resource resolves to null
                // or empty.
                if (TextUtils.isEmpty(str)) {
                    str = StringDecoder._se_v1("").intern();
                }
                // 检查在推送控制设置
                PushConfig.getInstance().setDefaultChannelCreated(createChannel(context, StringDecoder._se_v1("").intern(), str, 3));
            }
        });
    }

    /**
     * Returns false and creates nothing when the context or the NotificationManager system service
     * is null. True means createNotificationChannel was called with the given id, name and
     * importance.
     */
    @TargetApi(26)
    private boolean createChannel(Context context, String str, String str2, int i) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager == null) {
            return false;
        }
        notificationManager.createNotificationChannel(new NotificationChannel(str, str2, i));
        return true;
    }

}
