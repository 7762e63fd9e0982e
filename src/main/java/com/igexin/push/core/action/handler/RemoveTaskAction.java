/*
 * Drops a push task's cached message. executeAction joins the task id and message id into one key
 * through CommandHandler, logs that key, and removes the matching entry from
 * CoreConfig.messageCache. Any exception is logged afterwards. parseAction reads only the action
 * id.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction implements PushMessageInterface {
    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        CommandHandler.getInstance();
        String joinKey = CommandHandler.joinKey(pushTaskBean.getTaskId(), pushTaskBean.getMessageId());
        String keyText = String.valueOf(joinKey);
        LogUtil.log(StringDecoder._se_v1("").intern().concat(keyText));
        try {
            // The removal result is not checked, so a key with no cached entry still yields true.
            CoreConfig.messageCache.remove(joinKey);
            return true;
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            return true;
        }
    }

    @Override
    public BaseActionBean parseAction(JSONObject jSONObject) {
        try {
            BaseActionBean baseActionBean = new BaseActionBean();
            baseActionBean.setType(StringDecoder._se_v1("").intern());
            // executeAction dispatches no follow-up action, so only the action id is read; if that
            // key is missing, the method returns null.
            baseActionBean.setActionId(jSONObject.getString(StringDecoder._se_v1("").intern()));
            return baseActionBean;
        } catch (JSONException unused) {
            return null;
        }
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        return ActionPrepareState.success;
    }
}
