/*
 * Handles a push action that turns the channel off. parseAction builds a plain BaseActionBean only
 * when both the action-id and do-action-id keys are present. executeAction disables the shared
 * ChannelManager and then hands the follow-up action id to CommandHandler, so the task's action
 * chain can continue.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisablePushAction implements PushMessageInterface {
    public static final String defaultValue = "";

    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        // The channel is disabled first, before any follow-up action is dispatched.
        ChannelManager.getInstance().setEnabled(false);
        // A doActionId equal to defaultValue ends the chain here; any other value is dispatched
        // together with this task's task id and message id.
        if (!actionBean.getDoActionId().equals(defaultValue)) {
            CommandHandler.getInstance();
            CommandHandler.executeAction(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jSONObject) {
        BaseActionBean baseActionBean = null;
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        try {
            // A missing key, or a value that getString cannot read, yields null instead of a bean.
            if (jSONObject.has(doActionIdKey) && jSONObject.has(actionIdKey)) {
                BaseActionBean bean = new BaseActionBean();
                bean.setType(jSONObject.getString(StringDecoder._se_v1("").intern()));
                bean.setActionId(jSONObject.getString(actionIdKey));
                bean.setDoActionId(jSONObject.getString(doActionIdKey));
                baseActionBean = bean;
            }
        } catch (JSONException unused) {
        }
        return baseActionBean;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        return ActionPrepareState.success;
    }
}
