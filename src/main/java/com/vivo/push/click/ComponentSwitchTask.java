/*
 * Sets the enabled state of this app's own service and broadcast receiver from the two indices of
 * a RangeCommand. startIndex picks the state for the first service that answers a fixed intent
 * action inside the package, and endIndex does the same for the first receiver found by
 * getBroadcastReceivers. A state is written only when the component is not already in it, and each
 * outcome is logged. disableService and enableService can also be called on their own and report
 * whether they changed anything.
 */
package com.vivo.push.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandTask;
import com.vivo.push.PushCommand;
import com.vivo.push.command.RangeCommand;
import com.vivo.push.sdk.IntentDispatcher;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;

import java.util.List;

final class ComponentSwitchTask extends BaseCommandTask {
    public ComponentSwitchTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    // Nothing is switched in the process that carries the package name.
    @Override
    public final void execute(PushCommand pushCommand) {
        // A null process name compares unequal to the package name, so the switch still runs in
        // that case.
        if (!this.context.getPackageName().equals(AppUtils.getProcessName(this.context))) {
            // The cast throws ClassCastException if this task is handed any other PushCommand
            // type.
            RangeCommand rangeCommand = (RangeCommand) pushCommand;
            int startIndex = rangeCommand.getStartIndex();
            int endIndex = rangeCommand.getEndIndex();
            String message = new StringBuilder(StringDecoder.decode("").intern()).append(startIndex).append(StringDecoder.decode("").intern()).append(endIndex).toString();
            String tag = StringDecoder.decode("").intern();
            Logger.d(tag, message);
            String alreadyDefaultMessage = StringDecoder.decode("").intern();
            // The values follow the PackageManager component states: 2 disables, 1 enables and 0
            // returns to the manifest default. Any other startIndex leaves the service alone and
            // goes on to endIndex.
            if (startIndex == 2) {
                disableService(this.context);
            } else if (startIndex == 1) {
                enableService(this.context);
            } else if (startIndex == 0) {
                // Inlines the same lookup as disableService but targets state 0; its messages are
                // logged under the tag built above.
                Context context = this.context;
                Intent intent = new Intent(StringDecoder.decode("").intern());
                intent.setPackage(context.getPackageName());
                List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
                if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                    Logger.error(tag, StringDecoder.decode("").intern());
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    // Only the first match is touched, so if two services answer the action, only
                    // index 0 changes.
                    ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
                    if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                        // Flag 1 is DONT_KILL_APP, so changing the component does not stop the
                        // running app.
                        packageManager.setComponentEnabledSetting(componentName, 0, 1);
                        Logger.d(tag, StringDecoder.decode("").intern());
                    } else {
                        // The same "already default" message is reused by the receiver branch for
                        // endIndex 0.
                        Logger.d(tag, alreadyDefaultMessage);
                    }
                }
            }
            // endIndex uses the same 2/1/0 mapping for the receiver, and every branch ends the
            // method after logging. An endIndex outside 0 to 2 leaves the receiver unchanged.
            if (endIndex == 2) {
                Context context2 = this.context;
                List<ResolveInfo> receivers = getBroadcastReceivers(context2);
                if (receivers == null || receivers.size() <= 0) {
                    Logger.error(tag, StringDecoder.decode("").intern());
                } else {
                    String receiverName = receivers.get(0).activityInfo.name;
                    String result;
                    // A receiver entry with an empty class name is only logged and is never
                    // switched.
                    if (TextUtils.isEmpty(receiverName)) {
                        result = StringDecoder.decode("").intern();
                    } else {
                        PackageManager packageManager2 = context2.getPackageManager();
                        ComponentName componentName2 = new ComponentName(context2, receiverName);
                        if (packageManager2.getComponentEnabledSetting(componentName2) != 2) {
                            packageManager2.setComponentEnabledSetting(componentName2, 2, 1);
                            result = StringDecoder.decode("").intern();
                        } else {
                            result = StringDecoder.decode("").intern();
                        }
                    }
                    Logger.d(tag, result);
                }
                // Only the disable branch resets the IntentDispatcher target class. The reset runs
                // even when no receiver was found or the receiver was already disabled.
                IntentDispatcher.getInstance().resetTargetClass();
                return;
            } else if (endIndex == 1) {
                Context context3 = this.context;
                List<ResolveInfo> receivers = getBroadcastReceivers(context3);
                if (receivers == null || receivers.size() <= 0) {
                    Logger.error(tag, StringDecoder.decode("").intern());
                    return;
                }
                String receiverName = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    Logger.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                PackageManager packageManager3 = context3.getPackageManager();
                ComponentName componentName3 = new ComponentName(context3, receiverName);
                // This check skips the write when the receiver is already enabled, and the log
                // line differs in that case.
                if (packageManager3.getComponentEnabledSetting(componentName3) != 1) {
                    packageManager3.setComponentEnabledSetting(componentName3, 1, 1);
                    Logger.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                Logger.d(tag, StringDecoder.decode("").intern());
                return;
            } else if (endIndex == 0) {
                Context context4 = this.context;
                List<ResolveInfo> receivers = getBroadcastReceivers(context4);
                if (receivers == null || receivers.size() <= 0) {
                    Logger.error(tag, StringDecoder.decode("").intern());
                    return;
                }
                String receiverName = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    Logger.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                PackageManager packageManager4 = context4.getPackageManager();
                ComponentName componentName4 = new ComponentName(context4, receiverName);
                // This check skips the write when the receiver is already at the default. For
                // example, a receiver currently in state 2 is written back to 0.
                if (packageManager4.getComponentEnabledSetting(componentName4) != 0) {
                    packageManager4.setComponentEnabledSetting(componentName4, 0, 1);
                    Logger.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                Logger.d(tag, alreadyDefaultMessage);
            }
        }
    }

    /**
     * Returns true only when the service state was actually changed to 2. It returns false when no
     * service matches or the service is already disabled, so callers can tell a real change from a
     * no-op.
     */
    public static boolean disableService(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        // 576 also matches disabled components
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String intern = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger.error(intern, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            Logger.d(intern, StringDecoder.decode("").intern());
            return true;
        }
        Logger.d(intern, StringDecoder.decode("").intern());
        return false;
    }

    /**
     * This is the mirror of disableService for state 1. It returns true only when a disabled or
     * default service was switched to enabled.
     */
    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String intern = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger.error(intern, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 1) {
            packageManager.setComponentEnabledSetting(componentName, 1, 1);
            Logger.d(intern, StringDecoder.decode("").intern());
            return true;
        }
        Logger.d(intern, StringDecoder.decode("").intern());
        return false;
    }

    /**
     * Finds this package's receivers for one action and tries a second action if the first finds
     * none. It can return null, which every caller checks before indexing.
     */
    private static List<ResolveInfo> getBroadcastReceivers(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = null;
        try {
            // An exception from the query is swallowed and leaves the list null, which then
            // triggers the fallback query.
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception e) {
        }
        // Falls back to a second action when the first one matches nothing
        if (list == null || list.size() <= 0) {
            Intent intent2 = new Intent(StringDecoder.decode("").intern());
            intent2.setPackage(context.getPackageName());
            try {
                list = context.getPackageManager().queryBroadcastReceivers(intent2, 576);
            } catch (Exception e2) {
            }
        }
        return list;
    }
}
