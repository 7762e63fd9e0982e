/*
 * Branches a push task on whether a given package is installed. parseAction reads a package name
 * from a nested app object, plus separate follow-up action ids for the installed and not-installed
 * cases. executeAction checks the package through the app context's PackageManager and forwards
 * the matching id to CommandHandler. A branch whose id is null or empty ends the chain, and the
 * method returns true.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.bean.OpenAppBean;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class OpenAppAction implements PushMessageInterface {
    /**
     * getPackageInfo throws when the package is unknown, so any exception, including one from a
     * null app context, counts as not installed.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            return CoreConfig.appContext.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        String doActionId;

        OpenAppBean openAppBean = (OpenAppBean) actionBean;
        String taskId = taskBean.getTaskId();
        String messageId = taskBean.getMessageId();
        // Example: if the package is present and installedDoActionId is "a2", the chain continues
        // with "a2". If the package is absent and notInstalledDoActionId is null, the method
        // returns true without dispatching anything.
        if (isPackageInstalled(openAppBean.packageName)) {
            doActionId = openAppBean.installedDoActionId;
            if (doActionId == null || doActionId.equals("")) {
                return true;
            }
            CommandHandler.getInstance();
            doActionId = openAppBean.installedDoActionId;
        } else {
            doActionId = openAppBean.notInstalledDoActionId;
            if (doActionId == null || doActionId.equals("")) {
                return true;
            }
            CommandHandler.getInstance();
            doActionId = openAppBean.notInstalledDoActionId;
        }
        CommandHandler.executeAction(taskId, messageId, doActionId);
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jSONObject) {
        String packageNameKey = StringDecoder._se_v1("").intern();
        String appKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String installedKey = StringDecoder._se_v1("").intern();
        OpenAppBean openAppBean;
        boolean has;
        Exception e;
        try {
            // The JSON must carry both this key and the action-id key. The bean's type comes from
            // a fixed constant and is not read from the JSON.
            if (!jSONObject.has(StringDecoder._se_v1("").intern()) || !jSONObject.has(actionIdKey)) {
                return null;
            }
            openAppBean = new OpenAppBean();
            openAppBean.setType(StringDecoder._se_v1("").intern());
            openAppBean.setActionId(jSONObject.getString(actionIdKey));
            if (!jSONObject.has(appKey)) {
                return null;
            }
            // getJSONObject throws if the app value is not a JSON object, and the catch below
            // turns that into null.
            JSONObject appObject = jSONObject.getJSONObject(appKey);
            if (!appObject.has(packageNameKey)) {
                return null;
            }
            openAppBean.packageName = appObject.getString(packageNameKey);
            has = jSONObject.has(installedKey);
        } catch (Exception exception) {
            e = exception;
            return null;
        }
        String notInstalledKey = StringDecoder._se_v1("").intern();
        try {
            // At least one of the installed or not-installed keys must be present. Each key that
            // is present gets copied, so a bean may carry only one branch and leave the other
            // unset.
            if (has || jSONObject.has(notInstalledKey)) {
                if (jSONObject.has(installedKey)) {
                    openAppBean.installedDoActionId = jSONObject.getString(installedKey);
                }
                if (jSONObject.has(notInstalledKey)) {
                    openAppBean.notInstalledDoActionId = jSONObject.getString(notInstalledKey);
                }
                return openAppBean;
            }
        } catch (Exception exception) {
            e = exception;
        }
        // Reached when neither key is present or when reading one of them fails.
        return null;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        return ActionPrepareState.success;
    }
}
