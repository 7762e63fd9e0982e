/*
 * Delivers a feedback command from the server in two ways. When the message's app id equals
 * CoreConfig.appId, it dispatches a Bundle holding a FeedbackCmdMessage through
 * ConnectionLifecycle. In every case that parses, it also sends an Android broadcast carrying the
 * same fields. A missing or unreadable field throws before either delivery, and the method still
 * returns true.
 */
package com.igexin.push.core.command.handler;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.ConnectionLifecycle;
import com.igexin.push.core.CoreConfig;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends BaseHandler {
    @Override
    public boolean handle(Object item, JSONObject jSONObject) {
        String longKey = StringDecoder._se_v1("").intern();
        String thirdKey = StringDecoder._se_v1("").intern();
        String secondKey = StringDecoder._se_v1("").intern();
        String firstKey = StringDecoder._se_v1("").intern();
        String appIdKey = StringDecoder._se_v1("").intern();
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (jSONObject.has(actionKey) && jSONObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                String appId = jSONObject.getString(appIdKey);
                String firstValue = jSONObject.getString(firstKey);
                String secondValue = jSONObject.getString(secondKey);
                String thirdValue = jSONObject.getString(thirdKey);
                long longValue = jSONObject.getLong(longKey);
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(appId)
                        .append(StringDecoder._se_v1("").intern()).append(firstValue)
                        .append(StringDecoder._se_v1("").intern()).append(secondValue).toString());
                ConnectionLifecycle instance = ConnectionLifecycle.getInstance();
                // A null CoreConfig.appId, or an app id that does not match, skips only the
                // in-process dispatch; the broadcast below is still sent.
                if (!(CoreConfig.appId == null || !CoreConfig.appId.equals(appId))) {
                    Bundle bundle = new Bundle();
                    // The action key doubles as the bundle key for the numeric code, here 10010,
                    // while the message object itself carries 10006.
                    bundle.putInt(actionKey, 10010);
                    bundle.putSerializable(StringDecoder._se_v1("").intern(), new FeedbackCmdMessage(firstValue, secondValue, thirdValue, longValue, 10006));
                    instance.dispatchBundle(bundle);
                }
                // The broadcast extras reuse the same JSON key names for each value, with 10006
                // stored under the action key.
                Intent intent = ConnectionLifecycle.newBroadcastIntent();
                Bundle broadcastExtras = new Bundle();
                broadcastExtras.putInt(actionKey, 10006);
                broadcastExtras.putString(appIdKey, appId);
                broadcastExtras.putString(firstKey, firstValue);
                broadcastExtras.putString(secondKey, secondValue);
                broadcastExtras.putString(thirdKey, thirdValue);
                broadcastExtras.putLong(longKey, longValue);
                intent.putExtras(broadcastExtras);
                // sendBroadcast goes through CoreConfig.appContext, so that context must be set
                // before this handler runs; any exception raised here is swallowed by the catch
                // below.
                CoreConfig.appContext.sendBroadcast(intent);
            }
            return true;
        } catch (Exception unused) {
            return true;
        }
    }
}
