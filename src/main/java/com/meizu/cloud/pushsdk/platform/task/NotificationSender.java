/*
 * Clears notifications for a target package in one of three modes set with setMode: 0 clears all
 * of them, 1 clears each id from setIds, and 2 clears by the tag from setTag. isParamsValid checks
 * that the chosen mode has its inputs. getLocalStatus does the clearing directly. buildIntent and
 * getExtraIntents put the same request into intents carrying the package name, push type and mode.
 * Mode, tag and ids are plain fields, so set them before these methods run.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.a.PushServerApi;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.notification.resource.NotificationUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationSender extends BaseSender {
    private int mode;
    private String tag;
    private int[] ids;

    public NotificationSender(Context context, String appId, String appKey, PushServerApi api,
            ScheduledExecutorService scheduler) {
        super(context, appId, appKey, api, scheduler);
        // The sender is enabled only when MinSdkChecker reports small-icon support; the second
        // constructor gets this through this(...).
        this.enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public NotificationSender(Context context, ScheduledExecutorService scheduler,
                              boolean verifyPackage) {
        // Passes null appId, appKey and api, so this form carries only the context, the scheduler
        // and the package-verification flag.
        this(context, null, null, null, scheduler);
        this.verifyPackage = verifyPackage;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void handleStatus(BasicPushStatus pushStatus) {

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Keeps the varargs array itself, so calling setIds() with no arguments stores an empty array,
     * which mode 1 rejects.
     */
    public void setIds(int... ids) {
        this.ids = ids;
    }

    @Override
    public boolean isParamsValid() {
        // Mode 0 needs nothing, mode 1 needs at least one id, and mode 2 needs a non-empty tag;
        // any other mode is invalid, and mode 2 with tag "" gives false.
        return mode == 0 ? true
                : ((mode == 1 && ids != null && ids.length > 0) ? true
                : (mode == 2 && !TextUtils.isEmpty(tag)) ? true : false);
    }

    @Override
    public BasicPushStatus buildParamStatus() {
        return null;
    }

    @Override
    public Intent buildIntent() {
        Intent i = new Intent();
        i.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        i.putExtra(StringDecoder._se_v1("").intern(), getPushType());
        i.putExtra(StringDecoder._se_v1("").intern(), mode);
        // Mode 2 adds the tag, while mode 1 gives no single intent because each id gets its own
        // intent from getExtraIntents.
        if (mode == 2) {
            i.putExtra(StringDecoder._se_v1("").intern(), tag);
        } else if (mode == 1) {
            i = null;
        }
        return i;
    }

    @Override
    public Intent[] getExtraIntents() {
        Intent[] intents = null;
        // Built from ids alone, whatever the mode; returns null when no ids were set.
        if (ids != null) {
            intents = new Intent[ids.length];
            for (int i = 0; i < ids.length; i++) {
                DebugLogger.i(StringDecoder._se_v1("").intern(),
                              StringDecoder._se_v1("").intern() + ids[i]
                                      + StringDecoder._se_v1("").intern());
                intents[i] = new Intent();
                intents[i].putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
                intents[i].putExtra(StringDecoder._se_v1("").intern(), getPushType());
                intents[i].putExtra(StringDecoder._se_v1("").intern(), mode);
                // The id is stored as text, so 7 becomes "7".
                intents[i].putExtra(StringDecoder._se_v1("").intern(), ids[i] + "");
            }
        }
        return intents;
    }

    @Override
    public BasicPushStatus getLocalStatus() {
        switch (mode) {
            case 0:
                // When the small-icon check fails, the compat clearing runs first; the
                // package-scoped clearing below runs in either case.
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    //旧的清除方式
                    DebugLogger.e(StringDecoder._se_v1("").intern(),
                                  StringDecoder._se_v1("").intern());
                    NotificationUtils.clearAllNotificationsCompat(context);
                }
                NotificationUtils.clearAllNotifications(context, targetPackage);
                break;
            case 1:
                if (ids != null) {
                    for (int id : ids) {
                        DebugLogger.e(StringDecoder._se_v1("").intern(),
                                      StringDecoder._se_v1("").intern() + id);
                        NotificationUtils.clearNotificationById(context, targetPackage, id);
                    }
                }
                break;
            case 2:
                NotificationUtils
                    .clearNotificationByTag(context, targetPackage, tag);
                break;
        }
        // Clearing happens here, so no status is returned, and modes outside 0 to 2 do nothing.
        return null;
    }

    @Override
    public BasicPushStatus getRemoteStatus() {
        return null;
    }

    @Override
    public int getPushType() {
        return 64;
    }
}
