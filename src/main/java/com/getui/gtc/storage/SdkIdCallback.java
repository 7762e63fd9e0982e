/*
 * Receives an id through a GtcIdCallback binder stub and republishes it. onSuccess sends two
 * broadcasts limited to the app's own package. One uses the package name as its action and the
 * other uses the configured action, and both carry the id under the same extra key. It then asks
 * GtcManager to load an SDK described by the module id, app id, action and id. onFailure does
 * nothing.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.log.GtcLogger;

public final class SdkIdCallback extends GtcIdCallback.Stub {

    private final Context context;
    private final String action;
    private final int moduleId;
    private final String appId;


    public SdkIdCallback(Context context, String action, int moduleId, String appId) {
        this.context = context;
        this.action = action;
        this.moduleId = moduleId;
        this.appId = appId;
    }

    @Override
    public void onSuccess(String id) {
        String extraKey = StringDecoder._se_v1("").intern();
        // 以包名为 action 广播 id
        try {
            // An empty or null id is only logged; each broadcast has its own try, so a failure in
            // the first still lets the second and the load run.
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent();
                // setPackage limits delivery to receivers inside this same application.
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extraKey, id);
                context.sendBroadcast(intent);
            } else {
                GtcLogger.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            GtcLogger.fileError(e);
        }
        // 向本应用以指定 action 广播 id
        try {
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(action);
                intent.putExtra(extraKey, id);
                context.sendBroadcast(intent);
            } else {
                GtcLogger.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            GtcLogger.fileError(e);
        }
        // This runs even when the id is empty, so loadSdk can get a blank cid; the module name is
        // a decoded prefix followed by moduleId, so module 3 ends in "3", and the action is passed
        // as the version.
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(StringDecoder._se_v1("").intern() + moduleId)
                .appid(appId).version(action).cid(id).build());

    }

    @Override
    public void onFailure(String message) {
    }
}
