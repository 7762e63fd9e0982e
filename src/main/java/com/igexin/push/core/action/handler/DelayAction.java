/*
 * Turns a push action into a deferred re-enable of the channel. parseAction builds a DelayBean
 * from a JSON action that carries action-id, do-action-id and delay fields. executeAction switches
 * the shared ChannelManager on and moves its last-check time forward by that delay.
 * prepareExecuteAction sets no precondition.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.bean.DelayBean;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayAction implements PushMessageInterface {
    public static final String defaultValue = "";

    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        DelayBean delayBean = (DelayBean) actionBean;
        long currentTimeMillis = System.currentTimeMillis();
        // Seconds become milliseconds in long arithmetic: with delaySeconds 30 and a clock of
        // 1,000,000 ms, nextTime is 1,030,000.
        long nextTime = currentTimeMillis + (delayBean.delaySeconds * 1000L);
        ChannelManager.getInstance().setEnabled(true);
        ChannelManager.getInstance().updateLastCheckTime(nextTime);
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jSONObject) {
        BaseActionBean baseActionBean = null;
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        String delayKey = StringDecoder._se_v1("").intern();
        try {
            // All three keys must be present; otherwise the method returns null and no bean exists
            // for this action.
            if (jSONObject.has(doActionIdKey) && jSONObject.has(actionIdKey) && jSONObject.has(delayKey)) {
                DelayBean delayBean = new DelayBean();
                delayBean.setType(jSONObject.getString(StringDecoder._se_v1("").intern()));
                delayBean.setActionId(jSONObject.getString(actionIdKey));
                delayBean.setDoActionId(jSONObject.getString(doActionIdKey));
                if (jSONObject.has(delayKey)) {
                    // The delay is read as a string and then parsed, so non-numeric text raises
                    // NumberFormatException, which the JSONException handler below does not catch.
                    delayBean.delaySeconds = Long.valueOf(jSONObject.getString(delayKey));
                }
                baseActionBean = delayBean;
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
