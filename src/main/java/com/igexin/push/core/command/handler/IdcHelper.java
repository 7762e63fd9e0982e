package com.igexin.push.core.command.handler;

import org.json.JSONArray;

/** Turns the data-centre list of the IDC config into the config addresses it names. */
public final class IdcHelper {
    private IdcHelper() {
    }

    public static String[] toConfigUrl(JSONArray idcConfig) {
        if (idcConfig == null) {
            return new String[0];
        }
        String[] urls = new String[idcConfig.length()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = idcConfig.optString(i);
        }
        return urls;
    }
}
