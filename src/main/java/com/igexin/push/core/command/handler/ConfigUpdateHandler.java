/*
 * Applies a configuration update pushed from the server. When the action field matches, the config
 * string is passed to ConfigParser.parse with its flag set to true. Stats are then submitted
 * through CommandHandler if a feedback id is known. Every path returns true.
 */
package com.igexin.push.core.command.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.ConfigParser;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.handler.CommandHandler;

import org.json.JSONObject;

public final class ConfigUpdateHandler extends BaseHandler {
    private static final String defaultValue = "";

    @Override
    public boolean handle(Object item, JSONObject jSONObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (jSONObject.has(actionKey) && jSONObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                ConfigParser.parse(jSONObject.getString(StringDecoder._se_v1("").intern()), true);
                // Stats are submitted only when CoreConfig.feedbackId is non-null after parsing,
                // so the check must follow the parse call.
                if (CoreConfig.feedbackId != null) {
                    CommandHandler.getInstance().submitStats();
                }
                String feedbackId = CoreConfig.feedbackId;
            }
            return true;
        } catch (Exception unused) {
            return true;
        }
    }
}
