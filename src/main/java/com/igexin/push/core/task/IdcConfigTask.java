package com.igexin.push.core.task;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.NameCodec;
import com.igexin.base.log.LogUtil;
import com.igexin.base64.TaskScheduler;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigManager$7;
import com.igexin.push.config.ConfigManager$8;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.command.handler.IdcHelper;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.e.http.TaskData;

import org.json.JSONArray;

public final class IdcConfigTask extends TaskData {
    public static final String EMPTY = "";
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
        ChannelManager.getInstance().setLastFailTime(System.currentTimeMillis());
        LogUtil.log(StringDecoder._se_v1(EMPTY).intern() + exception.toString());
    }

    @Override // com.igexin.push.e.http.TaskData
    public final void onSuccess(byte[] bytes) {
        if (bytes != null) {
            try {
                byte[] decoded = NameCodec.decode(Base64.decode(bytes, 0));
                String config = new String(decoded);
                LogUtil.log(StringDecoder._se_v1(EMPTY).intern().concat(config));
                ConfigManager configManager = ConfigManager.getInstance();
                TaskScheduler.getInstance().submit(new ConfigManager$8(configManager, config), true, false);
                ConfigParser.parse(config, true);
                ChannelManager.getInstance().setLastFailTime(0L);
                ConfigManager idcConfigManager = ConfigManager.getInstance();
                String idcConfigText = idcConfig.toString();
                TaskScheduler.getInstance().submit(new ConfigManager$7(idcConfigManager, idcConfigText), true, false);
                SDKUrlConfig.setIdcConfigUrl(IdcHelper.toConfigUrl(idcConfig));
            } catch (Exception e) {
                ChannelManager.getInstance().setLastFailTime(System.currentTimeMillis());
                throw e;
            }
        }
    }
}
