/*
 * Handles the server's reply to an alias unbind. The whole JSON is logged first. When its action
 * field matches the expected unbind value, two of its string fields are passed to
 * ConnectionLifecycle.onUnbindAliasResult. The method returns true on every outcome.
 */
package com.igexin.push.core.command.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.ConnectionLifecycle;

import org.json.JSONObject;

public final class UnbindAliasHandler extends BaseHandler {
    private static final String logPrefix = PushConfig.logPrefix + StringDecoder._se_v1("").intern();

    @Override
    public boolean handle(Object item, JSONObject jSONObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + jSONObject);
        try {
            if (jSONObject.has(actionKey) && jSONObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                ConnectionLifecycle.getInstance().onUnbindAliasResult(jSONObject.getString(StringDecoder._se_v1("").intern()), jSONObject.getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception e) {
            // Errors such as a missing field are only logged, and the caller still receives true.
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + e.toString());
        }
        return true;
    }
}
