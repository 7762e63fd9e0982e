/*
 * Turns incoming push intents into notification messages and carries each one through checking,
 * reporting, display-mode selection and showing. Each overridden hook casts its Object argument to
 * MessageV3 and delegates to a typed method here, so every caller must pass a MessageV3.
 * getShowType picks a numeric display mode from the message's bright-remind, advertisement and
 * time-display settings. buildNotificationFor maps the message's style codes to a concrete
 * notification class. scheduleShow and sendToPushService both build the same NotificationService
 * intent; the first sets an alarm with it, the second hands it over at once.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushSdkManager;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.service.ServiceIntentSender;
import com.meizu.cloud.pushsdk.notification.AbstractNotification;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.StandardNotification;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandablePicNotification;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableTextNotification;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableStandardNotification;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.notification.system.AndroidPicNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidStandardNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidVideoNotification;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.util.PushSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageHandler extends BaseMessageHandler {

    public NotificationMessageHandler(Context context, HandlerDispatcher handlerDispatcher) {
        super(context, handlerDispatcher);
    }

    /**
     * Reads the message's self-define content as a JSON object and returns one string field from
     * it. Returns null when the content is empty, when it is not valid JSON, or when the key is
     * absent, because getString throws JSONException for a missing key. buildNotificationFor uses
     * the result as the click package name.
     */
    private String extractSelfDefineValue(MessageV3 message) {
        String selfDefineValue = null;
        MzPushMessage messageV3 = MzPushMessage.fromMessageV3(message);
        String content = messageV3.getSelfDefineContentString();
        if (!TextUtils.isEmpty(content)) {
            JSONObject object = null;
            try {
                object = new JSONObject(content);
                selfDefineValue = object.getString(H9dee1a04._se_v1("").intern());
            } catch (JSONException e) {
                DebugLogger.e(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
            }
        }
        return selfDefineValue;
    }

    @Override
    public int getMessageType() {
        // Always 4, whatever the message.
        return 4;
    }

    @Override
    public BaseNotification buildNotification(Object message) {
        return buildNotificationFor((MessageV3) message);
    }

    public void sendNotification(MessageV3 message, BaseNotification baseNotification) {
        // A null notification skips both steps, so dispatchMessage runs only after show has been
        // called.
        if (baseNotification != null) {
            baseNotification.show(message);
            dispatchMessage(message);
        }
    }

    @Override
    public void showNotification(Object message, BaseNotification baseNotification) {
        sendNotification((MessageV3) message, baseNotification);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        String sign = H9dee1a04._se_v1("").intern();
        DebugLogger.i(sign, H9dee1a04._se_v1("").intern());
        // The sender package must pass checkPermission before the action or data are looked at;
        // any failure rejects the intent.
        if (!checkPermission(0, getSenderPackage(intent))) {
            return false;
        }
        String action = intent.getAction();
        // First path: one specific action together with a data string equal to one fixed value. If
        // the action matches but the data differs, control falls through to the second check,
        // which applies only when the data string is empty.
        if (H9dee1a04._se_v1("").intern().equals(action)) {
            String jumpPackage = getDataString(intent);
            if (H9dee1a04._se_v1("").intern().equals(jumpPackage)) {
                return true;
            }
        }
        if (TextUtils.isEmpty(getDataString(intent))) {
            String messageContent = intent.getStringExtra(H9dee1a04._se_v1("").intern());
            // Second path: with no data string, the content extra must be non-empty and pass
            // isPackageMatch.
            if (!TextUtils.isEmpty(messageContent) && isPackageMatch(messageContent)) {
                DebugLogger.e(sign, H9dee1a04._se_v1("").intern());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkMessage(Object message, String signature) {
        return checkMessage((MessageV3) message, signature);
    }

    @Override
    public void onPreHandle(Object message) {
        // The receipt is reported before any later handling of the message.
        reportReceived((MessageV3) message);
    }

    public boolean checkMessage(MessageV3 message, String signature) {
        return processMessage(message, signature);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseIntentMessage2(intent);
    }

    @Override
    public void onPostHandle(Object message) {
        reportClick((MessageV3) message);
    }

    @Override
    public int getProcessFlag(Object message) {
        return getShowType((MessageV3) message);
    }

    public void reportReceived(MessageV3 message) {
        // Sends the upload-data package, device id, task id, sequence id, push timestamp and
        // delayed-report delay; reportClick passes the same six fields to logClicked.
        LogSender.logReceived(getContext(), message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(),
                message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    public void reportClick(MessageV3 message) {
        LogSender.logClicked(getContext(), message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(),
                message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    @Override
    public void onSuccess(Object message) {
        scheduleShow((MessageV3) message);
    }

    public BaseNotification buildNotificationFor(MessageV3 message) {
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        // The click package may be null when the self-define JSON lacks the field.
        builder.setClickPackageName(extractSelfDefineValue(message));//跳转字段设置
        // The parent handler configures the builder before any notification class is chosen, so
        // every class below receives the already-configured builder.
        getParentHandler().configureNotificationBuilder(builder);
        AbstractNotification baseNotification = null;
        String textTag = H9dee1a04._se_v1("").intern();
        // FLYME and ANDROID bases map standard, text and picture inner styles to their own
        // classes, and both use AndroidVideoNotification for video. PURE_PICTURE ignores the inner
        // style. For example, base ANDROID with inner EXPANDABLE_PIC yields
        // AndroidPicNotification.
        if (message.getNotificationStyle() != null) {
            if (BaseStyleModel.FLYME.getCode() == message.getNotificationStyle().getBaseStyle()) {
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new ExpandableStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new ExpandableTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new ExpandablePicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new AndroidVideoNotification(getContext(), builder);
                }
            } else if (BaseStyleModel.PURE_PICTURE.getCode() == message.getNotificationStyle().getBaseStyle()) {
                baseNotification = new PurePictureNotification(getContext(), builder);
                DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
            } else if (BaseStyleModel.ANDROID.getCode() == message.getNotificationStyle().getBaseStyle()) {
                //安卓模板
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new AndroidStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new AndroidTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new AndroidPicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == message.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(textTag, H9dee1a04._se_v1("").intern());
                    baseNotification = new AndroidVideoNotification(getContext(), builder);
                }
            }
        }
        // Reached when the style is null, the base code is unknown, or a FLYME or ANDROID inner
        // code matches none of the four layouts; an error is logged and StandardNotification is
        // used.
        if (baseNotification == null) {
            DebugLogger.e(textTag, H9dee1a04._se_v1("").intern());
            return new StandardNotification(getContext(), builder);
        }
        return baseNotification;
    }

    @Override
    public void onError(Object message) {
        sendToPushService((MessageV3) message);
    }

    @Override
    public boolean shouldContinue(Object message) {
        return isPackageValid((MessageV3) message);
    }

    /**
     * Returns false only when a non-empty URI package is not installed. An empty or null URI
     * package counts as valid, so messages without one always continue.
     */
    public boolean isPackageValid(MessageV3 messageV3) {
        String uriPackage = messageV3.getUriPackageName();
        if (!TextUtils.isEmpty(uriPackage) && !MzSystemUtils.isPackageInstalled(getContext(), uriPackage)) {
            return false;
        }
        return true;
    }

    /**
     * Checks settings in a fixed priority order. Bright remind with a non-interactive screen gives
     * 4. Otherwise an ad with an install package gives 5 or 0. Otherwise time display gives 1, 2
     * or 3. Anything else gives 0. For example, time display on, start = now + 60000 and a later
     * end gives 3.
     */
    public int getShowType(MessageV3 message) {
        int type;

        if (message.getBrightRemindSetting() != null && message.getBrightRemindSetting().getIsBrightRemind() &&
                !MzSystemUtils.isInteractive(getContext())) {
            type = 4;
        } else if (message.getAdvertisementOption() != null
                && !TextUtils.isEmpty(message.getAdvertisementOption().getAdInstallPackage())) {
            long packageTimestamp = PushSettings.getPackageTimestamp(getContext(),
                    message.getAdvertisementOption().getAdPackage());
            String log = H9dee1a04._se_v1("").intern() + packageTimestamp;
            DebugLogger.i(H9dee1a04._se_v1("").intern(), log);
            // 14 days is 1,209,600,000 ms, which fits in an int; adding it to the long timestamp
            // keeps the sum long. A stored timestamp t stays in the ad window until t +
            // 1,209,600,000. A zero timestamp never qualifies.
            if (packageTimestamp != 0 &&
                    (packageTimestamp + 14 * 24 * 60 * 60 * 1000) > System.currentTimeMillis()) {
                type = 5;
                LogSender.reportAdInstall(getContext(), message.getAdvertisementOption().getAdInstallPackage(),
                        message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            } else {
                type = 0;
            }
        } else if (message.getTimeDisplaySetting() != null && message.getTimeDisplaySetting().isTimeDisplay()) {
            // The end time is tested before the start time, so a message past its end gives 1 even
            // though it is also past its start. Both times must be numeric millisecond strings, or
            // Long.valueOf throws NumberFormatException.
            if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getEndShowTime())) {
                type = 1;
                LogSender.logEvent(getContext(), H9dee1a04._se_v1("").intern(), 2200,
                        message.getTaskId(), message.getDeviceId());
            } else if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getStartShowTime())) {
                type = 2;
                LogSender.logEvent(getContext(), H9dee1a04._se_v1("").intern(), 2201,
                        message.getTaskId(), message.getDeviceId());
            } else {
                type = 3;
                LogSender.logEvent(getContext(), H9dee1a04._se_v1("").intern(), 2202,
                        message.getTaskId(), message.getDeviceId());
            }
        } else {
            type = 0;
        }

        return type;
    }

    public void scheduleShow(MessageV3 messageV3) {
        // Builds an intent aimed at NotificationService and restricted to the message's package,
        // then wraps it in a PendingIntent that the alarm fires at startShowTime.
        AlarmManager manager = (AlarmManager) getContext().getSystemService(H9dee1a04._se_v1("").intern());
        /**
         * startShowTime 启动日期格式为时间戳
         */
        Intent alarmIntent = new Intent(getContext(), NotificationService.class);
        alarmIntent.setPackage(messageV3.getPackageName());
        alarmIntent.addCategory(messageV3.getPackageName());
        // The data URI carries the current time so that each intent differs under
        // Intent.filterEquals. Without it, PendingIntent.getService with request code 0 would
        // reuse the PendingIntent of an earlier matching intent.
        alarmIntent.setData(Uri.parse(H9dee1a04._se_v1("").intern() + System.currentTimeMillis()));
        alarmIntent.putExtra(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        alarmIntent.setAction(H9dee1a04._se_v1("").intern());
        alarmIntent.putExtra(H9dee1a04._se_v1("").intern(), messageV3);
        alarmIntent.putExtra(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        // FLAG_IMMUTABLE is used when isSupportSetDrawableSmallIcon returns true; otherwise
        // FLAG_ONE_SHOT is used.
        int flags = MinSdkChecker.isSupportSetDrawableSmallIcon()
                ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getService(getContext(), 0, alarmIntent, flags);
        // startShowTime must be present and numeric. The formatted date is only for the log and is
        // skipped when the time is empty, but diff below parses the time unconditionally.
        String time = messageV3.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat sdf = new SimpleDateFormat(H9dee1a04._se_v1("").intern());
        String retStrFormatNowDate = null;
        if (!TextUtils.isEmpty(time)) {
            retStrFormatNowDate = sdf.format(new Date(Long.valueOf(time)));
        }

        // diff is the delay from now in milliseconds. It is added to elapsedRealtime because the
        // alarm uses the ELAPSED_REALTIME_WAKEUP clock, not wall time. For example, start = now +
        // 90000 gives diff 90000, logged as 90 seconds, and the alarm fires 90 s of elapsed time
        // later. A negative diff sets a time in the past, which AlarmManager delivers right away.
        long diff = Long.valueOf(time) - System.currentTimeMillis();
        String log = H9dee1a04._se_v1("").intern() + diff / 1000
                + H9dee1a04._se_v1("").intern() + retStrFormatNowDate;
        String tag = H9dee1a04._se_v1("").intern();
        DebugLogger.i(tag, log);
        int ELAPSED_TYPE = AlarmManager.ELAPSED_REALTIME_WAKEUP;
        // With no AlarmManager, no alarm is set and nothing is reported to the caller.
        if (manager != null) {
            DebugLogger.i(tag, H9dee1a04._se_v1("").intern());
            manager.setExact(ELAPSED_TYPE, SystemClock.elapsedRealtime() + diff, pendingIntent);
        } else if (manager != null) {
            DebugLogger.i(tag, H9dee1a04._se_v1("").intern());
            manager.set(ELAPSED_TYPE, SystemClock.elapsedRealtime() + diff, pendingIntent);
        }
    }

    public void sendToPushService(MessageV3 message) {
        // Builds the same intent as scheduleShow, including the time-stamped data URI, but sends
        // it at once instead of through an alarm.
        Intent alarmIntent = new Intent(getContext(), NotificationService.class);
        alarmIntent.setPackage(message.getPackageName());
        alarmIntent.addCategory(message.getPackageName());
        alarmIntent.setData(Uri.parse(H9dee1a04._se_v1("").intern() + System.currentTimeMillis()));
        alarmIntent.putExtra(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        alarmIntent.setAction(H9dee1a04._se_v1("").intern());
        alarmIntent.putExtra(H9dee1a04._se_v1("").intern(), message);
        alarmIntent.putExtra(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        ServiceIntentSender mPushSDKHandler = PushSdkManager.getInstance(getContext()).getServiceIntentSender();
        // When the SDK manager has no ServiceIntentSender, the message is dropped with no log.
        if (mPushSDKHandler != null) {
            mPushSDKHandler.send(alarmIntent, message.getUploadDataPackageName());
        }
    }

    public MessageV3 parseIntentMessage2(Intent intent) {
        MessageV3 message = null;
        // The data string decides which of two extras supplies the id passed to MessageV3.parse.
        String selfDefine = getDataString(intent);
        String id = intent.getStringExtra(H9dee1a04._se_v1("").intern().equals(selfDefine) ?
                H9dee1a04._se_v1("").intern() : H9dee1a04._se_v1("").intern());
        // Combines this app's own package name with sender, timestamp, target, message id,
        // content, id, flag and duration read from the intent by base-class helpers.
        message = MessageV3.parse(
                getContext().getPackageName(),
                getSenderPackage(intent),
                getTimestamp(intent),
                getTargetPackage(intent),
                getMessageId(intent),
                getMessageContent(intent),
                id,
                getFlag(intent), getDuration(intent));
        return message;
    }


}
