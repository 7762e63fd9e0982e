/*
 * Carries a report step in a push task's action chain. parseAction stores the action id and the
 * follow-up id in a ReportBean. executeAction does nothing itself beyond handing that follow-up id
 * to CommandHandler.
 */
package com.igexin.push.core.action.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.bean.ReportBean;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportAction implements PushMessageInterface {

    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        // A null task, a null bean, or a null or empty doActionId ends the chain; each of these
        // cases still returns true.
        if (!(taskBean == null || actionBean == null || TextUtils.isEmpty(actionBean.getDoActionId()))) {
            CommandHandler.getInstance();
            CommandHandler.executeAction(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jSONObject) {
        try {
            ReportBean reportBean = new ReportBean();
            reportBean.setType(StringDecoder._se_v1("").intern());
            // Both keys are required; if either is missing, JSONException is thrown and the method
            // returns null.
            reportBean.setActionId(jSONObject.getString(StringDecoder._se_v1("").intern()));
            reportBean.setDoActionId(jSONObject.getString(StringDecoder._se_v1("").intern()));
            return reportBean;
        } catch (JSONException unused) {
            return null;
        }
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        return ActionPrepareState.success;
    }
}
