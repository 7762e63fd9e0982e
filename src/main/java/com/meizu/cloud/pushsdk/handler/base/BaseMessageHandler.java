package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushServiceManager;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.model.MessageRule;
import com.meizu.cloud.pushsdk.handler.notification.NotificationShower;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.c.HttpRequests;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.model.NotificationInfo;
import com.meizu.cloud.pushsdk.notification.resource.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.a.PlatformNotifier;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushSettings;
import com.meizu.cloud.pushsdk.util.SignatureUtils;

import org.json.JSONObject;

/**
 * Base message handler.
 * 
 * <p>
 * This class provides the foundational implementation for handling different types of push messages.
 * </p>
 * 
 * <p>
 * Key responsibilities include:
 * <ul>
 * <li>Message validation and processing</li>
 * <li>Notification creation and display</li>
 * <li>Permission checking</li>
 * <li>Token management</li>
 * <li>Message dispatch and handling</li>
 * </ul>
 * </p>
 * 
 * @param <T> The type of message data this handler processes
 */
public abstract class BaseMessageHandler<T> implements MessageHandler {
    
    private HandlerDispatcher mParentHandler;
    private SparseArray<String> mMessages;
    private Context mContext;

    public BaseMessageHandler(Context context, HandlerDispatcher parent) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        mContext = context.getApplicationContext();
        mParentHandler = parent;
        mMessages = new SparseArray<>();
        mMessages.put(2, StringDecoder.decode("").intern());
        mMessages.put(4, StringDecoder.decode("").intern());
        mMessages.put(16, StringDecoder.decode("").intern());
        mMessages.put(32, StringDecoder.decode("").intern());
        mMessages.put(8, StringDecoder.decode("").intern());
        mMessages.put(64, StringDecoder.decode("").intern());
        mMessages.put(128, StringDecoder.decode("").intern());
        mMessages.put(256, StringDecoder.decode("").intern());
        mMessages.put(512, StringDecoder.decode("").intern());
        mMessages.put(2048, StringDecoder.decode("").intern());
        mMessages.put(1024, StringDecoder.decode("").intern());
        mMessages.put(4096, StringDecoder.decode("").intern());
        mMessages.put(8192, StringDecoder.decode("").intern());
        mMessages.put(16384, StringDecoder.decode("").intern());
        mMessages.put(32768, StringDecoder.decode("").intern());
        mMessages.put(65536, StringDecoder.decode("").intern());
        mMessages.put(131072, StringDecoder.decode("").intern());
        mMessages.put(262144, StringDecoder.decode("").intern());
        mMessages.put(524288, StringDecoder.decode("").intern());
        mMessages.put(1048576, StringDecoder.decode("").intern());
    }

    private String getMessageText(int code) {
        return mMessages.get(code);
    }

    /**
     * accepts the message once without a token when the token is empty, the extra string has the
     * expected value and the skip flag of the package is set. the flag is cleared on use.
     * 
     * @param token you want validate
     * @param message is callback message
     * @param extra string compared with the expected value
     * @return true when the message is accepted without a token
     */
    private boolean handleEmptyToken(String token, MessageV3 message, String extra) {
        String tag = StringDecoder.decode("").intern();
        String logText;
        if (!TextUtils.isEmpty(token)) {
            logText = StringDecoder.decode("").intern();
        } else if (!StringDecoder.decode("").intern().equals(extra)) {
            logText = StringDecoder.decode("").intern();
        } else {
            if (PushSettings.isSkipTokenCheck(getContext(), message.getPackageName())) {
                PushSettings.setSkipTokenCheck(getContext(), message.getPackageName(), false);
                return true;
            }
            logText = StringDecoder.decode("").intern();
        }
        DebugLogger.i(tag, logText);
        return false;
    }

    /**
     * validate this message for accept it. the token is signed with the rule string of the
     * message and the result is checked against the message.
     * 
     * @param token you want validate
     * @param message is callback message
     * @param extra is the rule string parsed from the message
     * @return true meaning you will hit the rule.
     */
    private boolean verifyToken(String token, MessageV3 message, String extra) {
        boolean result = false;
        if (TextUtils.isEmpty(token)) {
            DebugLogger.e(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return false;
        }
        String signToken = SignatureUtils.sign(token, extra);
        DebugLogger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern() + signToken);
        result = MessageRule.matches(signToken, message);
        DebugLogger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern() + result);
        return result;
    }

    private String getTokenWithRetry() {
        String token = null;
        for (int i = 0; i < 2; i++) {
            token = requestToken();
            if (!TextUtils.isEmpty(token)) {
                break;
            }
        }
        return token;
    }

    public BaseNotification buildNotification(T t) {
        return null;
    }

    /**
     * cancels the notification of a message that carries an advertisement package.
     * 
     * @param context application context
     * @param messageV3 on noticed message.
     */
    public void reportAdvertisement(Context context, MessageV3 messageV3) {
        if (messageV3.getAdvertisementOption() != null &&
            !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            NotificationShower mNotificationShower =
                PushServiceManager.getInstance(context).getNotificationShower();
            if (mNotificationShower != null) {
                NotificationInfo mNotificationInfo = NotificationInfo.parse(messageV3);
                if (mNotificationInfo != null) {
                    mNotificationShower.cancelNotification(mNotificationInfo.getNotificationId());
                }
            }
        }
    }

    /**
     * dispatch message forward your app
     * 
     * @param messageV3 send to upload app
     */
    public void dispatchMessage(MessageV3 messageV3) {
        if (messageV3 != null && messageV3.getAdvertisementOption() != null &&
            !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            return;
        }
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            getParentHandler().onPushMessage(getContext(),
                MzPushMessage.fromMessageV3(messageV3));
            return;
        }
        // 应用进程是否打开 或者后台运行
        if (MzSystemUtils.isRunningProcess(getContext(),
            messageV3.getUploadDataPackageName())) {
            DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern() + messageV3.getUploadDataPackageName());

            Intent intent = new Intent();
            if (MinSdkChecker.isSupportTransmitMessageValue(mContext,
                messageV3.getUploadDataPackageName())) {
                String result = MessageParser.serialize(messageV3);
                intent.putExtra(StringDecoder.decode("").intern(), result);
            } else {
                intent.putExtra(StringDecoder.decode("").intern(), messageV3);
            }
            intent.putExtra(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());

            MzSystemUtils.sendMessageFromBroadcast(getContext(), intent,
                StringDecoder.decode("").intern(),
                messageV3.getUploadDataPackageName());
        }
    }

    public abstract void showNotification(T t, BaseNotification baseNotification);

    /**
     * validate upload package name for push message.
     * 
     * @param type is for decide.
     * @param uploadDataPackageName dispatch or show notification package.
     * @return true for accept.
     */
    public boolean checkPermission(int type, String uploadDataPackageName) {
        boolean result = true;
        if (type == 0) {
            result = PushSettings.isNotificationMessageSwitchOn(getContext(), uploadDataPackageName);
        } else if (type == 1) {
            result = PushSettings.isThroughMessageSwitchOn(getContext(), uploadDataPackageName);
        }
        DebugLogger.i(StringDecoder.decode("").intern(),
            uploadDataPackageName +
                (type == 0 ? StringDecoder.decode("").intern()
                    : StringDecoder.decode("").intern())
                + result);
        return result;
    }

    public final boolean processMessage(MessageV3 message, String extra) {
        String match = MessageRule.parseExtra(message) ;
        if (TextUtils.isEmpty(match)) {
            DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return false;
        }
        String token = PushSettings.getToken(getContext(), message.getPackageName());
        DebugLogger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern() + token);
        if (handleEmptyToken(token, message, extra)) {
            DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return true;
        }
        if (verifyToken(token, message, match)) {
            DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return true;
        }
        String newToken = getTokenWithRetry();
        DebugLogger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern() + newToken);
        if (verifyToken(newToken, message, match)) {
            PushSettings.setToken(getContext(), message.getPackageName(), newToken);
            DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return true;
        }
        DebugLogger.e(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern());

        return false;
    }

    /**
     * check the parsed message against its original string. accepts everything unless a subclass
     * overrides it.
     * 
     * @param t actual message.
     * @param orgMsg string value.
     * @return true will accept and do your continues execute.
     */
    public boolean checkMessage(T t, String orgMsg) {
        return true;
    }

    /**
     * checks whether the package name in the message is this app's package.
     * 
     * @param originMsg from intent
     * @return equals this app package
     */
    public boolean isPackageMatch(String originMsg) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(originMsg);
            result = (getContext().getPackageName().equals(jsonObject
                .getString(StringDecoder.decode("").intern())));
        } catch (Exception ex) {
            DebugLogger.e(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        }
        return result;
    }

    /**
     * requests the token over the network and extracts it from the response.
     * 
     * @return the requested token
     */
    public String requestToken() {
        String url = StringDecoder.decode("")
                .intern();

        ApiResponse response = HttpRequests.a(url).a().a();
        return new MessageRule.Extra((String) response.getResult()).getUrl();
    }

    /**
     * invoke curr method will extract single string from json
     * 
     * @param originMsg from intent
     * @return string value, empty if missing
     */
    public String extractField(String originMsg) {
        String key = StringDecoder.decode("").intern();
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(originMsg)
                .getJSONObject(StringDecoder.decode("").intern());
            if (jsonObject.has(key) && !TextUtils
                .isEmpty(jsonObject.getString(key))) {
                result = jsonObject.getString(key);
            }
        } catch (Exception ex) {
            DebugLogger.e(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        }
        return result;
    }

    public void cancelNotification(MessageV3 messageV3) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            notifyMessage(messageV3);
            return;
        }
        NotificationInfo notificationInfo = NotificationInfo.parse(messageV3);
        if (notificationInfo != null) {
            DebugLogger
                .e(StringDecoder.decode("").intern(),
                    StringDecoder.decode("")
                            .intern()
                        + notificationInfo.getNotificationId() + StringDecoder.decode("").intern()
                        + notificationInfo.getNotificationKey());
            if (!TextUtils.isEmpty(notificationInfo.getNotificationKey())) {
                PlatformNotifier.getInstance(getContext()).cancelNotificationByKey(
                    messageV3.getUploadDataPackageName(), notificationInfo.getNotificationKey());
            } else {
                PlatformNotifier.getInstance(getContext()).cancelNotificationByIds(
                    messageV3.getUploadDataPackageName(),
                    new int[] { notificationInfo.getNotificationId() });
            }
        }
    }

    /**
     * before decide execute process message.
     * 
     * @param t actual message.
     */
    public void onPreHandle(T t) {
        // empty logic for app do something before message process.
    }

    /**
     * start execute message from parent class. according message flag do you want execute.
     * 
     * @param intent message from intent.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        if (!isMatchingIntent(intent)) {
            return false;
        }
        boolean hit = false;
        boolean showing = true;
        boolean accept = false;

        DebugLogger.i(StringDecoder.decode("")
                .intern(),
            StringDecoder.decode("").intern() + getMessageText(getMessageType()));
        T t = parseMessage(intent);
        if (!checkMessage(t, getDataString(intent))) {
            DebugLogger.e(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return false;
        }
        DebugLogger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern() + t);
        onPreHandle(t);
        switch (getProcessFlag(t)) {
            case 0:
                DebugLogger.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
                hit = true;
                break;
            case 1:
                DebugLogger.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
                showing = false;
                break;
            case 2:
                DebugLogger.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
                hit = true;
                break;
            case 3:
                DebugLogger.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
                onSuccess(t);
                showing = false;
                hit = true;
                break;
            case 4:
                DebugLogger.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
                onError(t);
                showing = false;
                hit = true;
                break;
            case 5:
                DebugLogger.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
                showing = false;
                break;
            default:
                showing = false;
                break;
        }
        accept = shouldContinue(t);
        DebugLogger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern() + accept);
        if (hit && showing && accept) {
            BaseNotification baseNotification = buildNotification(t);
            showNotification(t, baseNotification);
            onPostHandle(t);
            DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        }
        return hit;
    }

    public HandlerDispatcher getParentHandler() {
        return mParentHandler;
    }

    /**
     * parse the message from intent.
     * 
     * @param intent message from broadcast.
     * @return actual message from app server.
     */

    public abstract T parseMessage(Intent intent);

    /**
     * cancel the notification of this message by its key or id.
     * 
     * @param messageV3 upload package name for this message.
     */

    public void notifyMessage(MessageV3 messageV3) {
        NotificationInfo notificationInfo = NotificationInfo.parse(messageV3);
        if (notificationInfo != null) {
            DebugLogger
                .i(StringDecoder.decode("")
                        .intern(),
                    StringDecoder.decode("")
                            .intern()
                        + notificationInfo.getNotificationKey() + StringDecoder.decode("").intern()
                        + notificationInfo.getNotificationId());
            if (!TextUtils.isEmpty(notificationInfo.getNotificationKey())) {
                NotificationUtils.cancelNotificationByKey(
                    getContext(), messageV3.getUploadDataPackageName(),
                    notificationInfo.getNotificationKey());
            } else {
                NotificationUtils.cancelNotificationById(
                    getContext(), messageV3.getUploadDataPackageName(),
                    notificationInfo.getNotificationId());
            }
        }
    }

    /**
     * after the notification of the message was shown.
     * 
     * @param t actual message.
     */
    public void onPostHandle(T t) {
        // empty for subclass implement.
    }

    /**
     * returns the flag (0 to 5) that decides how the message is handled and whether a
     * notification is shown.
     * 
     * @param t is actual message
     * @return actual message flag
     */
    public int getProcessFlag(T t) {
        // empty for subclass implement. according actually message to return this flag.
        return 0;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * reads the target value from the broadcast, falling back to the device id.
     * 
     * @param intent message from broadcast.
     * @return the value from the broadcast or the fallback.
     */
    public String getTargetPackage(Intent intent) {
        String packageName = null;
        if(intent != null) {
            packageName = intent.getStringExtra(StringDecoder.decode("").intern());
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = DeviceIds.getDeviceId(getContext());
            DebugLogger
                .e(StringDecoder.decode("")
                        .intern(),
                    StringDecoder.decode("").intern() + packageName);
        }
        return packageName;
    }

    /**
     * according broadcast message Id.
     * 
     * @param intent message from broadcast
     * @return message unique Id from server.
     */
    public String getMessageId(Intent intent) {
        return intent.getStringExtra(StringDecoder.decode("").intern());
    }

    public void onSuccess(T t) {
        // empty for subclass implement. you can do something by success.
    }

    /**
     * according broadcast content for this message.
     * 
     * @param intent message from broadcast.
     * @return string extra from the broadcast.
     */
    public String getMessageContent(Intent intent) {
        return intent.getStringExtra(StringDecoder.decode("").intern());
    }

    public void onError(T t) {
        // empty for subclass implement. you can do something by error.
    }

    /**
     * according broadcast upload package name for this message.
     * 
     * @param intent message from broadcast.
     * @return sender package, or this app's package if missing.
     */
    public String getSenderPackage(Intent intent) {
        String senderPackage =
            intent.getStringExtra(StringDecoder.decode("").intern());
        return TextUtils.isEmpty(senderPackage) ? getContext().getPackageName() :
            senderPackage;
    }

    public boolean shouldContinue(T t) {
        // empty for subclass implement. you can do something by revoke.
        return true;
    }

    /**
     * reads the timestamp of the message from the broadcast.
     * 
     * @param intent message from broadcast
     * @return message timestamp, or the current time in seconds if missing
     */
    public String getTimestamp(Intent intent) {
        String API_TIME_SPAN_FLAG = StringDecoder.decode("").intern();
        String timestamp = intent.getStringExtra(API_TIME_SPAN_FLAG);
        DebugLogger
            .i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern() + timestamp);

        return TextUtils.isEmpty(timestamp) ? String.valueOf(System.currentTimeMillis() / 1000) :
            timestamp;
    }

    /**
     * get real flag from message.
     * 
     * @param intent message from broadcast
     * @return flag value, false if missing
     */
    public boolean getFlag(Intent intent) {
        String CHANNEL_FLAG = StringDecoder.decode("").intern();
        boolean flag = intent.getBooleanExtra(CHANNEL_FLAG, false);
        DebugLogger
            .i(StringDecoder.decode("")
                    .intern(),
                StringDecoder.decode("").intern() + flag);
        return flag;
    }

    /**
     * reads the duration of the message from the broadcast.
     * 
     * @param intent message from broadcast.
     * @return duration, 0 if missing
     */
    public long getDuration(Intent intent) {
        String DURATION_FLAG = StringDecoder.decode("").intern();
        long duration =
            intent.getLongExtra(DURATION_FLAG, 0);
        DebugLogger
            .i(StringDecoder.decode("")
                    .intern(),
                StringDecoder.decode("").intern() + duration);
        return duration;
    }

    /**
     * get data string value from the intent's string extra.
     * 
     * @param intent message from broadcast
     * @return string extra value.
     */
    public String getDataString(Intent intent) {
        return intent.getStringExtra(StringDecoder.decode("").intern());
    }

}
