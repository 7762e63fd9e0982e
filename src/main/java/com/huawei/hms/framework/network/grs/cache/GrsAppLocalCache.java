/*
 * Loads the app's local GRS configuration into fields inherited from LocalConfigManager. The
 * constructor stores the format flag and picks the configured app config name, or a decoded
 * default when none is set. It passes that name to the inherited three-argument a and sets d to
 * true when the call returns 0. a(String) parses the top-level config object and b(String) parses
 * the list of country rules. Both return 0 on success and -1 on failure, logging any JSONException
 * instead of throwing it.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.LocalAppConfig;
import com.huawei.hms.framework.network.grs.local.model.CountryRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsAppLocalCache extends com.huawei.hms.framework.network.grs.b.LocalConfigManager {
    public GrsAppLocalCache(Context context, boolean newFormat) {
        this.e = newFormat;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern() + appConfigName);
        // Only a result of 0 marks the cache as loaded through d; any other result leaves d
        // unchanged.
        if (a(TextUtils.isEmpty(appConfigName) ? H9dee1a04._se_v1("").intern() : appConfigName, context, true) == 0) {
            this.d = true;
        }
    }

    @Override
    public int a(String str) {
        String servicesKey = H9dee1a04._se_v1("").intern();
        this.a = new LocalAppConfig();
        String key;
        try {
            JSONObject jsonObject = new JSONObject(str);
            key = H9dee1a04._se_v1("").intern();
            try {
                // Only element 0 is read and any further elements are ignored; an empty array
                // throws here and gives -1.
                JSONObject configObject = jsonObject.getJSONArray(key).getJSONObject(0);
                key = H9dee1a04._se_v1("").intern();
                try {
                    this.a.b(configObject.getString(key));
                } catch (JSONException e) {
                    Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
                    return -1;
                }
                key = H9dee1a04._se_v1("").intern();
                try {
                    JSONArray entries = configObject.getJSONArray(key);
                    if (entries != null && entries.length() != 0) {
                        if (configObject.has(servicesKey)) {
                            // The services array is optional. When present it goes to
                            // b(JSONArray), whose result is not checked, so the method still
                            // returns 0.
                            b(configObject.getJSONArray(servicesKey));
                        }
                        return 0;
                    }
                    return -1;
                } catch (JSONException e) {
                    Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
                    return -1;
                }
            } catch (JSONException e2) {
                Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e2);
                return -1;
            }
        } catch (JSONException e3) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e3);
            return -1;
        }
    }

    @Override
    public int b(String str) {
        String countriesKey = H9dee1a04._se_v1("").intern();
        String rulesKey = H9dee1a04._se_v1("").intern();
        String tag = H9dee1a04._se_v1("").intern();
        this.b = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = null;
            if (jsonObject.has(rulesKey)) {
                jsonArray = jsonObject.getJSONArray(rulesKey);
            } else {
                rulesKey = H9dee1a04._se_v1("").intern();
                if (jsonObject.has(rulesKey)) {
                    jsonArray = jsonObject.getJSONArray(rulesKey);
                } else {
                    Logger.e(tag, H9dee1a04._se_v1("").intern());
                }
            }
            if (jsonArray == null) {
                return -1;
            }
            if (jsonArray.length() == 0) {
                return 0;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject entryObject = jsonArray.getJSONObject(i);
                CountryRule serviceEntry = new CountryRule();
                String key = H9dee1a04._se_v1("").intern();
                // All three strings are required. A missing one makes getString throw, which ends
                // the whole parse with -1.
                serviceEntry.b(entryObject.getString(key));
                key = H9dee1a04._se_v1("").intern();
                serviceEntry.c(entryObject.getString(key));
                key = H9dee1a04._se_v1("").intern();
                serviceEntry.a(entryObject.getString(key));
                key = H9dee1a04._se_v1("").intern();
                // The country list may be stored under either of two keys
                JSONArray countryArray = null;
                if (entryObject.has(countriesKey)) {
                    countryArray = entryObject.getJSONArray(countriesKey);
                } else if (entryObject.has(key)) {
                    countryArray = entryObject.getJSONArray(key);
                } else {
                    Logger.w(tag, H9dee1a04._se_v1("").intern());
                }
                Set<String> hashSet = new HashSet<>(16);
                // An entry with no countries fails the whole parse, and b keeps the rules added
                // before it.
                if (countryArray == null || countryArray.length() == 0) {
                    return -1;
                }
                for (int j = 0; j < countryArray.length(); j++) {
                    // Repeated country codes collapse in the set and are stored once.
                    hashSet.add((String) countryArray.get(j));
                }
                serviceEntry.a(hashSet);
                this.b.add(serviceEntry);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int e(String str) {
        return d(str);
    }
}
