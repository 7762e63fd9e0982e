package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.message.CommandMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's push commands that go to the server or change the push settings. */
public final class PushActions {

    private PushActions() {
    }

    /** Called before each app command; it only loads this class. */
    public static void init() {
    }

    /** Asks the server to bind (or unbind) the alias for this client; sn is the app's serial for the answer. */
    public static void sendAlias(String alias, String sn, boolean unbind, boolean isSelf) {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode("").intern(), unbind ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern());
            jSONObject.put(StringDecoder.decode("").intern(), String.valueOf(currentTimeMillis));
            jSONObject.put(StringDecoder.decode("").intern(), CoreConfig.clientId);
            jSONObject.put(StringDecoder.decode("").intern(), alias);
            jSONObject.put(StringDecoder.decode("").intern(), sn);
            if (unbind) {
                jSONObject.put(StringDecoder.decode("").intern(), isSelf);
            }
        } catch (JSONException ignored) {
        }
        sendCommand(jSONObject.toString(), currentTimeMillis);
    }

    /** Sends a JSON command (128) for this client to the server. */
    public static void sendCommand(String content, long currentTimeMillis) {
        CommandMessage message = new CommandMessage();
        message.command = 128;
        message.id = (int) currentTimeMillis;
        message.action = StringDecoder.decode("").intern();
        message.content = content;
        message.clientId = CoreConfig.clientId;
        ConnectionConfig.Holder.getInstance().connectionManager
                .sendMessage(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.clientId).toString(), message, false);
        LogUtil.log(StringDecoder.decode("").intern().concat(content));
    }

    /** Sets the quiet hours: from beginHour (0-23) for duration hours; 0 hours means none. */
    public static void setSilentTime(int beginHour, int duration) {
        ServerSettings.silentTimeBegin = beginHour;
        ServerSettings.silentTimeDuration = duration;
    }
}
