/*
 * Removes extension modules named in a push action. parseAction turns a JSON array, stored as a
 * string under the ext key, into an int array of extension ids. executeAction passes those ids to
 * GtcManager.removeExt. It then continues the action chain through CommandHandler when a follow-up
 * id is set.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.bean.RemoveExtBean;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoveExtAction implements PushMessageInterface {
    private static final String defaultValue = "";

    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        if (!(taskBean == null || actionBean == null)) {
            RemoveExtBean removeExtBean = (RemoveExtBean) actionBean;
            // A null or empty id array skips the removal call, but the follow-up step below still
            // runs.
            if (removeExtBean.extIds != null && removeExtBean.extIds.length > 0) {
                Arrays.toString(removeExtBean.extIds);
                GtcManager.getInstance().removeExt(StringDecoder._se_v1("").intern(), removeExtBean.extIds);
            }
        }
        if (!defaultValue.equals(actionBean.getDoActionId())) {
            CommandHandler.getInstance();
            CommandHandler.executeAction(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jSONObject) {
        RemoveExtBean removeExtBean = null;
        String extKey = StringDecoder._se_v1("").intern();
        if (jSONObject.has(extKey)) {
            try {
                String string = jSONObject.getString(extKey);
                int[] extIds = null;
                // The value is read as text and parsed again, so it must be the JSON text of an
                // array; for example, "[3,7]" gives extIds {3, 7}.
                JSONArray array = new JSONArray(string);
                // An empty array leaves removeExtBean null, so no bean is produced.
                if (array.length() > 0) {
                    extIds = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        extIds[i] = array.getInt(i);
                    }
                    RemoveExtBean bean = new RemoveExtBean();
                    bean.setType(StringDecoder._se_v1("").intern());
                    bean.extIds = extIds;
                    bean.setActionId(jSONObject.getString(StringDecoder._se_v1("").intern()));
                    bean.setDoActionId(jSONObject.getString(StringDecoder._se_v1("").intern()));
                    removeExtBean = bean;
                }
            } catch (Exception unused) {
            }
        }
        return removeExtBean;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        return ActionPrepareState.success;
    }
}
