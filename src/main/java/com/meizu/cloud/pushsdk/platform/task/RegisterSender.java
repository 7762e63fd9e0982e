/*
 * Obtains a push id for this app and target package, reusing the cached one while it is still
 * valid. buildLocalStatus reads the cached id and expiry from PushSettings and checks them with
 * isRegisterExpired. If they are expired, it clears the cache and waits for a device id with up to
 * three delayed retries. It then calls api.a and caches the returned id with an absolute expiry in
 * seconds. Retries run on the ExecutorProvider executor and come back through a main-looper
 * Handler that calls execute() again, with retryCount kept across those calls.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.concurrent.ExecutorProvider;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.network.error.PushError;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PlatformUtils;
import com.meizu.cloud.pushsdk.platform.a.PushServerApi;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushSettings;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterSender extends BaseSender {
    /**
     * Set from ExecutorProvider, not from the constructor argument, which goes only to the base
     * class; scheduleDelayed uses it.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Counts device-id retries for one registration attempt; buildLocalStatus caps it at 3 and
     * resets it to 0 before calling api.a.
     */
    private int retryCount;
    private Handler handler;

    public RegisterSender(Context context, PushServerApi api, ScheduledExecutorService scheduler) {
        this(context, null, null, api, scheduler);
    }

    public RegisterSender(Context context, PushServerApi api, ScheduledExecutorService scheduler,
            boolean verifyPackage) {
        this(context, api, scheduler);
        this.verifyPackage = verifyPackage;
    }

    public RegisterSender(Context context, String appId, String appKey, PushServerApi api,
            ScheduledExecutorService scheduler) {
        super(context, appId, appKey, api, scheduler);
        this.scheduler = (ScheduledExecutorService) ExecutorProvider.getExecutor();
        retryCount = 0;
        // Bound to the main looper, so a retry posted from the scheduler thread runs execute() on
        // the main thread; only message 0 does anything.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        execute();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Not stale only when both ids are non-empty, the push id starts with the device id, and the
     * current time in seconds has not passed expireTime. With deviceId "ab", pushId "ab9" and
     * expireTime one second ahead it returns false; pushId "x9" returns true.
     */
    private boolean isStale(String deviceId, String pushId, int expireTime) {
        boolean isStale = true;
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(pushId)) {
            if (!pushId.startsWith(deviceId)) {
            } else if (System.currentTimeMillis() / 1000 > expireTime) {
            } else {
                isStale = false;
            }
        }
        return isStale;
    }

    @Override
    public void handleStatus(BasicPushStatus pushStatus) {
        sendStatus((RegisterStatus) pushStatus);
    }

    public void sendStatus(RegisterStatus pushStatus) {
        String source;
        // The status is sent on behalf of targetPackage when one is set, otherwise for this app's
        // own package.
        if (!TextUtils.isEmpty(targetPackage)) {
            source = targetPackage;
        } else {
            source = context.getPackageName();
        }
        PlatformMessageSender.sendPushStatus(context, source, pushStatus);
    }

    @Override
    public boolean isParamsValid() {
        DebugLogger.e(StringDecoder._se_v1("").intern(),
                      StringDecoder._se_v1("").intern() + MzSystemUtils
                          .isBrandMeizu(context));
        // Only appId and appKey are required; the brand check above is logged but does not change
        // the result.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public boolean isRegisterExpired(String pushId, int expireTime) {
        // Tries the push id as stored, then the form returned by PlatformUtils.formatPushId, so an
        // id that fits the device in either form counts as valid.
        String deviceId = DeviceIds.getDeviceId(context);
        boolean isStale = isStale(deviceId, pushId, expireTime);
        if (isStale) {
            String formatToNewPushId = PlatformUtils
                .formatPushId(pushId);
            isStale = isStale(deviceId, formatToNewPushId, expireTime);
        }
        return isStale;
    }

    @Override
    public BasicPushStatus buildParamStatus() {
        return buildParamErrorStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent i = new Intent();
        i.putExtra(StringDecoder._se_v1("").intern(), appId);
        i.putExtra(StringDecoder._se_v1("").intern(), appKey);
        i.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        i.putExtra(StringDecoder._se_v1("").intern(), getPushType());
        return i;
    }

    @Override
    public BasicPushStatus getLocalStatus() {
        return buildLocalStatus();
    }

    @Override
    public BasicPushStatus getRemoteStatus() {
        return buildRemoteStatus();
    }

    @Override
    public int getPushType() {
        return 2;
    }

    public RegisterStatus buildParamErrorStatus() {
        RegisterStatus pushStatus = new RegisterStatus();
        pushStatus.setCode(StringDecoder._se_v1("").intern());
        String message = "";
        // Reports the first missing field, appId before appKey; when both are present, the status
        // has a code but no message.
        if (TextUtils.isEmpty(appId)) {
            message = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(appKey)) {
            message = StringDecoder._se_v1("").intern();
        } else {
            return pushStatus;
        }
        pushStatus.setMessage(message);
        return pushStatus;
    }

    /**
     * Always null, and getRemoteStatus returns exactly this.
     */
    public RegisterStatus buildRemoteStatus() {
        return null;
    }

    public RegisterStatus buildLocalStatus() {
        RegisterStatus pushStatus = new RegisterStatus();
        /**
         * 本地如果有缓存数据*/
        String pushId = PushSettings.getPushId(context,
                                          targetPackage);
        int expireTime = PushSettings.getExpireTime(context,
                                           targetPackage);
        /**
         * 是否过期*/
        boolean isExpired = isRegisterExpired(pushId, expireTime);
        // The remaining lifetime is the expiry minus now in seconds; expireTime 5000 at now 4400
        // reports 600.
        if (isExpired == false) {
            pushStatus.setCode(StringDecoder._se_v1("").intern());
            pushStatus.setMessage(StringDecoder._se_v1("").intern());
            pushStatus.setPushId(pushId);
            pushStatus.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000));
            return pushStatus;
        }
        /**
         * 清理缓存中的数据*/
        PushSettings.putPushId(context, "",
                                 targetPackage);
        /**
         * 判断device id 是否取到了
         * 重试三次没取到，就不取了*/
        String deviceId = DeviceIds.getDeviceId(context);
        // The cached id has just been cleared. With no device id, retries are scheduled after 0,
        // 10 and 20 seconds (10 × retryCount) for retryCount 0, 1 and 2. On the fourth pass
        // retryCount is 3, and the request goes ahead even with an empty device id.
        if (TextUtils.isEmpty(deviceId) && retryCount < 3) {
            DebugLogger.i(StringDecoder._se_v1("").intern(),
                          StringDecoder._se_v1("").intern() + retryCount * 10
                              + StringDecoder._se_v1("").intern());
            scheduleDelayed(10 * retryCount);
            retryCount++;
            pushStatus.setCode(StringDecoder._se_v1("").intern());
            pushStatus.setMessage(StringDecoder._se_v1("").intern());
            return pushStatus;
        }
        // Reset so that the next registration attempt gets its own three retries.
        retryCount = 0;
        /**
         * 取得远端数据*/
        ApiResponse<String> result = api.a(appId, appKey,
                                                   deviceId);
        // The response gives expiry as seconds from now, so it is stored as an absolute time; now
        // 1000 plus 86400 stores 87400. Nothing is cached when the response has no push id.
        if (result.isSuccess()) {
            pushStatus = new RegisterStatus(result.getResult());
            DebugLogger.e(StringDecoder._se_v1("").intern(),
                          StringDecoder._se_v1("").intern()
                              + pushStatus);
            if (!TextUtils.isEmpty(pushStatus.getPushId())) {
                PushSettings.putPushId(context, pushStatus.getPushId(),
                                         targetPackage);
                PushSettings.putExpireTime(context,
                                          (int) (System.currentTimeMillis() / 1000
                                              + pushStatus.getExpireTime()), targetPackage);
            }
        } else {
            PushError error = result.getError();
            if (error.getErrorBody() != null) {
                DebugLogger.e(StringDecoder._se_v1("").intern(),
                              StringDecoder._se_v1("").intern() + error.getErrorCode() + StringDecoder._se_v1("")
                                  .intern() + error.getErrorBody());
            }
            // On failure the status carries the error code as text and the error message, while
            // the error body is only logged.
            pushStatus.setCode(String.valueOf(error.getErrorCode()));
            pushStatus.setMessage(error.getErrorMessage());
            DebugLogger.e(StringDecoder._se_v1("").intern(),
                          StringDecoder._se_v1("").intern()
                              + pushStatus);
        }
        return pushStatus;
    }

    /**
     * delay is in seconds. The device-id lookup is repeated once and its result discarded here;
     * posting message 0 then makes the handler call execute() again on the main looper.
     */
    public void scheduleDelayed(long delay) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                /**
                 * 如果deviceid还是取不到，再尝试一下*/
                DeviceIds.getDeviceId(context);
                handler.sendEmptyMessage(0);
            }
        }, delay, TimeUnit.SECONDS);
    }
}
