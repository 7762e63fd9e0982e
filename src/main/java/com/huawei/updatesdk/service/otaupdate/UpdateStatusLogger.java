/*
 * Connects the app to the update SDK and logs what it reports. start must run first: it stores the
 * application context in SdkContext, passes one logger instance to
 * UpdateCheckManager.setUpdateInfo, and adds the same instance as a listener on ObserverHub's
 * dispatcher. After that, check results and status events arrive through the callback and listener
 * methods, which only write to Android's log.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Context;
import android.util.Log;

import com.huawei.updatesdk.download.UpdateCheckManager;
import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.listener.Listener;
import com.huawei.updatesdk.listener.ObserverHub;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.support.intent.IntentWrapper;

// The app's side of the update SDK: sets its context at start and logs update checks and download/install status.
public class UpdateStatusLogger implements CheckUpdateCallback, Listener {
    private static final String TAG = UpdateStatusLogger.class.getSimpleName();

    public static void start(Context context) {
        SdkContext.getInstance().init(context);
        UpdateStatusLogger logger = new UpdateStatusLogger();
        UpdateCheckManager.setUpdateInfo(logger);
        ObserverHub.getDispatcher().addListener(logger);
    }

    @Override
    public void onUpdateFound(UpgradeInfo info) {
        // info is dereferenced, so callers must pass a non-null release.
        Log.i(TAG, "update found: " + info.getIdentifier());
    }

    @Override
    public void onCheckFailed(int responseCode) {
        Log.w(TAG, "update check failed: " + responseCode);
    }

    @Override
    public void onRequestFailed(int responseCode) {
        Log.w(TAG, "update request failed: " + responseCode);
    }

    @Override
    public void onEvent(int code, IntentWrapper intentWrapper) {
        Log.i(TAG, "status " + code + ": " + intentWrapper.getExtras());
    }
}
