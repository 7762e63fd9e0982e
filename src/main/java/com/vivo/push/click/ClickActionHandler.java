/*
 * Handles a click on a push notification. It turns the command's item into a message and reports
 * the click through an extras command. It then acts on the message's skip type: bring the app
 * forward, open a link, start a parsed intent URI, or do nothing. Last, it hands the message to
 * the callback through the task executor. The click is acted on only when the command's title
 * equals this app's package name; otherwise it is only logged. Every intent launched here gets the
 * message params as extras, through putParams directly or through addExtras from
 * TopActivityLauncher.
 */
package com.vivo.push.click;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.NotificationMessageCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.ItemJsonCodec;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class ClickActionHandler extends NotifyPermissionTask {
    /**
     * Wraps the message in a MessageDispatchTask bound to this handler and hands it to
     * TaskExecutor. Every path reaches this except the default case and the early returns in case
     * 4.
     */
    private void postToCallback(UPSNotificationMessage uPSNotificationMessage) {
        TaskExecutor.execute(new MessageDispatchTask(this, uPSNotificationMessage));
    }

    public ClickActionHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        // The cast assumes the command is a NotificationMessageCommand; any other type throws
        // ClassCastException.
        NotificationMessageCommand notificationMessageCommand = (NotificationMessageCommand) pushCommand;
        InsideNotificationItem item = notificationMessageCommand.getItem();
        String tag = StringDecoder.decode("").intern();
        // A command without an item is logged and dropped, so no click report and no callback
        // follow.
        if (item == null) {
            Logger.debug(tag, StringDecoder.decode("").intern());
            return;
        }
        UPSNotificationMessage message = ItemJsonCodec.toUpsMessage(item);
        String title = notificationMessageCommand.getTitle();
        // equals is true only when the command's title is exactly this app's package name; both
        // the notification cancel and all click handling below depend on it.
        boolean equals = this.context.getPackageName().equals(title);
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (equals) {
            // The click report is sent before the skip type is acted on, so it goes out even when
            // a later launch fails or the type is unknown.
            ExtrasCommand extrasCommand = new ExtrasCommand(1030L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            String msgId = String.valueOf(notificationMessageCommand.getMsgId());
            hashMap.put(StringDecoder.decode("").intern(), msgId);
            String packageName = this.context.getPackageName();
            hashMap.put(StringDecoder.decode("").intern(), packageName);
            String packageValue = ContextUtil.getAppId(this.context, this.context.getPackageName());
            // When the app id lookup gives null or empty, the entry is left out of the map instead
            // of being stored empty.
            if (!TextUtils.isEmpty(packageValue)) {
                hashMap.put(StringDecoder.decode("").intern(), packageValue);
            }
            extrasCommand.setExtras(hashMap);
            PushManager.getInstance().sendCommand(extrasCommand);
            Logger.debug(tag, StringDecoder.decode("").intern() + message.getSkipType() + StringDecoder.decode("").intern());
            // 1 brings the app to front, 2 opens a link, 3 only notifies the callback, 4 starts an intent URI
            switch (message.getSkipType()) {
                case 1:
                    // Task lookup and launch run on a new thread; the callback is posted right
                    // away without waiting for that launch.
                    new Thread(new TopActivityLauncher(this, this.context, message.getParams())).start();
                    postToCallback(message);
                    return;
                case 2:
                    String content = message.getSkipContent();
                    boolean supportedScheme;
                    // Only content starting with one of two fixed prefixes is opened; anything
                    // else is logged and skipped, but the callback still fires.
                    if (content.startsWith(StringDecoder.decode("").intern()) || content.startsWith(StringDecoder.decode("").intern())) {
                        supportedScheme = true;
                    } else {
                        supportedScheme = false;
                    }
                    if (supportedScheme) {
                        Uri parse = Uri.parse(content);
                        Intent intent2 = new Intent(StringDecoder.decode("").intern(), parse);
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from whatever context this
                        // task holds, which need not be an activity.
                        intent2.setFlags(268435456);
                        putParams(intent2, message.getParams());
                        // A failed start, such as no app handling the URI, is only logged; the
                        // callback is still posted below.
                        try {
                            this.context.startActivity(intent2);
                        } catch (Exception e) {
                            Logger.error(tag, StringDecoder.decode("").intern() + parse);
                        }
                    } else {
                        Logger.error(tag, StringDecoder.decode("").intern());
                    }
                    postToCallback(message);
                    return;
                case 3:
                    postToCallback(message);
                    return;
                case 4:
                    String skipContent = message.getSkipContent();
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, so the string is parsed as an intent
                        // URI. A malformed string throws into the catch, which still posts the
                        // callback.
                        Intent intent = Intent.parseUri(skipContent, 1);
                        String separator = StringDecoder.decode("").intern();
                        String intentPackage = intent.getPackage();
                        // An explicit package other than this app's ends the click early, with no
                        // launch and no callback.
                        if (!TextUtils.isEmpty(intentPackage) && !this.context.getPackageName().equals(intentPackage)) {
                            Logger.error(tag, StringDecoder.decode("").intern() + this.context.getPackageName() + separator + intent.getPackage());
                            return;
                        }
                        String componentPackage = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
                        // The same rule applies to the component: an empty component package or
                        // this app's own passes, and any other returns early.
                        if (!(TextUtils.isEmpty(componentPackage) || this.context.getPackageName().equals(componentPackage))) {
                            Logger.error(tag, StringDecoder.decode("").intern() + this.context.getPackageName() + separator + intent.getPackage());
                            return;
                        }
                        // Clearing the selector and pinning the package keeps resolution inside
                        // this app, even when the URI carried a selector.
                        intent.setSelector(null);
                        intent.setPackage(this.context.getPackageName());
                        // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP, added to
                        // whatever flags the URI set.
                        intent.addFlags(335544320);
                        putParams(intent, message.getParams());
                        // 65536 is MATCH_DEFAULT_ONLY. A resolved activity that is not exported is
                        // refused and the callback skipped. A null result falls through to
                        // startActivity, where a failure is caught.
                        ActivityInfo resolveActivityInfo = intent.resolveActivityInfo(this.context.getPackageManager(), 65536);
                        if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                            Logger.error(tag, StringDecoder.decode("").intern() + resolveActivityInfo.toString());
                            return;
                        }
                        this.context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.error(tag, StringDecoder.decode("").intern() + skipContent, e);
                    }
                    postToCallback(message);
                    return;
                default:
                    // Unknown skip types are only logged; no launch and no callback follow.
                    Logger.error(tag, StringDecoder.decode("").intern() + message.getSkipType());
                    return;
            }
        } else {
            // A title that does not match the package name ends here, after logging the message
            // and the false flag.
            Logger.error(tag, StringDecoder.decode("").intern() + message + StringDecoder.decode("").intern() + equals);
        }
    }

    /**
     * Package-visible entry to putParams, used by TopActivityLauncher; the raw Map is treated as
     * Map<String, String> without checks.
     */
    public static Intent addExtras(Intent intent, Map map) {
        return putParams(intent, map);
    }

    /**
     * Copies each entry as a string extra onto the same intent and returns it. A null map leaves
     * the intent unchanged, entries with null keys are skipped, and null values are still put. For
     * example, {a=1, null=2} adds only extra a.
     */
    private static Intent putParams(Intent intent, Map<String, String> params) {
        if (params != null && params.entrySet() != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    /**
     * Static accessor for the handler's context field, for code that holds a handler but not its
     * context.
     */
    public static Context getContext(ClickActionHandler clickActionHandler) {
        return clickActionHandler.context;
    }
}
