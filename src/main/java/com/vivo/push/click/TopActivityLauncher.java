/*
 * Runnable that brings the app to the front for a clicked notification, passing the click params
 * on as extras. It looks for a running task whose top activity is in this app and starts that
 * activity again. Otherwise, or if that throws, it starts the app's launcher intent, and with no
 * launcher intent it only logs.
 */
package com.vivo.push.click;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger;

import java.util.List;
import java.util.Map;

final class TopActivityLauncher implements Runnable {
    public final ClickActionHandler handler;
    public final Context mContext;
    /**
     * Raw params map, copied onto the launch intent through ClickActionHandler.addExtras; a null
     * map adds no extras.
     */
    public final Map params;

    public TopActivityLauncher(ClickActionHandler clickActionHandler, Context context, Map map) {
        this.handler = clickActionHandler;
        this.mContext = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = StringDecoder.decode("").intern();
        String packageName = this.mContext.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.mContext.getSystemService(StringDecoder.decode("").intern());
        try {
            // At most 100 tasks are examined, and the first match by package wins even if a later
            // task also belongs to this app.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                // Bring the app's own running task back to front if there is one
                for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                    ComponentName topActivity = taskInfo.topActivity;
                    if (topActivity.getPackageName().equals(packageName)) {
                        Logger.debug(tag, StringDecoder.decode("").intern() + topActivity.getClassName());
                        Intent intent = new Intent();
                        intent.setComponent(topActivity);
                        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP, so activities above an
                        // existing instance are cleared instead of a new copy being stacked on
                        // top.
                        intent.setFlags(335544320);
                        ClickActionHandler.addExtras(intent, this.params);
                        this.mContext.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup or in the launch above is logged and falls through to the
            // launcher intent.
            Logger.error(tag, StringDecoder.decode("").intern(), e);
        }
        Intent launchIntentForPackage = this.mContext.getPackageManager().getLaunchIntentForPackage(this.mContext.getPackageName());
        if (launchIntentForPackage != null) {
            // setFlags replaces the intent's flags with FLAG_ACTIVITY_NEW_TASK alone.
            launchIntentForPackage.setFlags(268435456);
            ClickActionHandler.addExtras(launchIntentForPackage, this.params);
            this.mContext.startActivity(launchIntentForPackage);
            return;
        }
        // Reached when no matching task was launched and the package has no launcher activity.
        Logger.error(tag, StringDecoder.decode("").intern());
    }
}
