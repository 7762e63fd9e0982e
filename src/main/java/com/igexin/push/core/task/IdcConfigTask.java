/*
 * HTTP task that fetches configuration. The constructor stores a JSONArray in a static field.
 * onSuccess Base64-decodes the response and then NameCodec-decodes it. It saves and parses the
 * config, resets the last refresh time to 0, saves the stored JSONArray as text and derives the
 * config URL from it. Both error paths record the current time as the last refresh time instead.
 */
package com.igexin.push.core.task;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.NameCodec;
import com.igexin.base.log.LogUtil;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.command.handler.IdcHelper;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.e.http.TaskData;

import org.json.JSONArray;

public final class IdcConfigTask extends TaskData {
    public static final String EMPTY = "";
    /**
     * Static, so it is shared by all instances; each construction overwrites the previous array.
     */
    public static JSONArray idcConfig;

    public IdcConfigTask(String url, JSONArray config) {
        super(url);
        idcConfig = config;
    }

    private static void setIdcConfig(JSONArray config) {
        idcConfig = config;
    }

    @Override // com.igexin.push.e.http.TaskData
    public final int getTaskType() {
        return 0;
    }

    @Override // com.igexin.push.e.http.TaskData
    public final void onError(Exception exception) {
        // Stamping the current time, rather than 0, records the refresh attempt even though it
        // failed.
        ChannelManager.getInstance().updateLastRefreshTime(System.currentTimeMillis());
        LogUtil.log(StringDecoder._se_v1(EMPTY).intern() + exception.toString());
    }

    @Override // com.igexin.push.e.http.TaskData
    public final void onSuccess(byte[] bytes) {
        // A null body does nothing and leaves the refresh time unchanged.
        if (bytes != null) {
            try {
                byte[] decoded = NameCodec.decode(Base64.decode(bytes, 0));
                String config = new String(decoded);
                LogUtil.log(StringDecoder._se_v1(EMPTY).intern().concat(config));
                ConfigManager configManager = ConfigManager.getInstance();
                configManager.saveConfig(config);
                ConfigParser.parse(config, true);
                // Resetting to 0 follows a successful parse; the failure paths store the current
                // time.
                ChannelManager.getInstance().updateLastRefreshTime(0L);
                ConfigManager idcConfigManager = ConfigManager.getInstance();
                // A null idcConfig throws here, which the catch turns into a time stamp plus
                // rethrow.
                String idcConfigText = idcConfig.toString();
                idcConfigManager.saveIdcConfig(idcConfigText);
                SDKUrlConfig.setIdcConfigUrl(IdcHelper.toConfigUrl(idcConfig));
            } catch (Exception e) {
                // The time is recorded before rethrowing, so the caller still sees the failure.
                ChannelManager.getInstance().updateLastRefreshTime(System.currentTimeMillis());
                throw e;
            }
        }
    }
}
