/*
 * Static entry points of the sdk for registering, setting push switches, an alias or tags, and
 * clearing notifications. Each request call builds a fresh task with its own PushServerApi and the
 * shared scheduled executor, sets the calling app's package as target, and returns that task's
 * execute result. clearNotification is the only call that builds no task.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.util.concurrent.ExecutorProvider;
import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.platform.a.PlatformNotifier;
import com.meizu.cloud.pushsdk.platform.a.PushServerApi;
import com.meizu.cloud.pushsdk.platform.task.PushSwitchPusher;
import com.meizu.cloud.pushsdk.platform.task.RegisterSender;
import com.meizu.cloud.pushsdk.platform.task.SubAliasSender;
import com.meizu.cloud.pushsdk.platform.task.SubTagsPusher;

import java.util.concurrent.ScheduledExecutorService;

/** The sdk's calls for the push core: register, switches, alias, tags, clearing notifications. */
public class PushManager {

    /**
     * ExecutorProvider creates a ScheduledThreadPoolExecutor but returns it typed as Executor;
     * this cast depends on that.
     */
    private static ScheduledExecutorService executor() {
        return (ScheduledExecutorService) ExecutorProvider.getExecutor();
    }

    public static boolean register(Context context, String appId, String appKey) {
        // The device-info report is sent before every registration attempt.
        DeviceInfoReporter.sendDeviceInfo(context);
        RegisterSender sender = new RegisterSender(context, new PushServerApi(context), executor());
        sender.setAppId(appId);
        sender.setAppKey(appKey);
        sender.setTargetPackage(context.getPackageName());
        return sender.execute();
    }

    // switchType 0 notification, 1 pass-through, 2 query, 3 both
    public static boolean switchPush(Context context, String appId, String appKey, String pushId, int switchType,
            boolean switchOn) {
        PushSwitchPusher pusher = new PushSwitchPusher(context, appId, appKey, pushId, new PushServerApi(context),
                executor());
        pusher.setTargetPackage(context.getPackageName());
        // The switch type is passed to isSpecialCode unchanged; no value is checked here.
        pusher.isSpecialCode(switchType);
        pusher.setSwitchState(switchOn);
        return pusher.execute();
    }

    // action 0 sets the alias, 1 removes it, 2 reports the saved one
    public static boolean subScribeAlias(Context context, String appId, String appKey, String pushId, int action,
            String alias) {
        SubAliasSender sender = new SubAliasSender(context, appId, appKey, pushId, new PushServerApi(context),
                executor());
        sender.setTargetPackage(context.getPackageName());
        // Action and alias are set as given; a null alias is passed through.
        sender.setAction(action);
        sender.setAlias(alias);
        return sender.execute();
    }

    // mode 0 sets the tags, 1 removes them, 2 queries them, 3 queries all
    public static boolean subScribeTags(Context context, String appId, String appKey, String pushId, int mode,
            String tags) {
        SubTagsPusher pusher = new SubTagsPusher(context, appId, appKey, pushId, new PushServerApi(context),
                executor());
        pusher.setTargetPackage(context.getPackageName());
        pusher.isSpecialCode(mode);
        // The tags text is handed over through setAlias, the same setter name the alias call uses.
        pusher.setAlias(tags);
        return pusher.execute();
    }

    public static void clearNotification(Context context) {
        // Sends no request; PlatformNotifier clears every notification posted under this app's
        // package.
        PlatformNotifier.getInstance(context).clearAllNotifications(context.getPackageName());
    }
}
