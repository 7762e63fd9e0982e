/*
 * Supplies a server URL read from a JSON file in the app assets, which the base class uses
 * whenever the GRS lookup is skipped or yields nothing. The parsed URL is kept in cachedUrl, the
 * cache key is the configured service zone, and caching is reported as enabled to the query
 * policy.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetServerUrlProvider extends ServerUrlProvider {
    /**
     * While this is empty, every getDefaultUrl call reads and parses the asset again.
     */
    private String cachedUrl = "";

    @Override // com.huawei.updatesdk.grs.ServerUrlProvider
    public String getServiceName() {
        return StringDecoder._se_v1("").intern();
    }

    private String fetchServerUrl(Context context, String file) throws IOException {
        InputStream is = context.getAssets().open(file);
        // The buffer is sized by available() and filled by a single read, and the byte count is
        // logged.
        byte[] buffer = new byte[is.available()];
        int readCnt = is.read(buffer);
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + readCnt);
        is.close();
        return new String(buffer, StringDecoder._se_v1("").intern());
    }

    @Override // com.huawei.updatesdk.grs.ServerUrlProvider
    public String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(this.cachedUrl)) {
            return this.cachedUrl;
        }
        try {
            String jsonData = fetchServerUrl(context, StringDecoder._se_v1("").intern());
            // Expected shape: a top-level object whose array's first element holds a second array
            // of service entries, each with a name and a nested object holding the URL.
            JSONArray serviceArray = new JSONObject(jsonData).getJSONArray(StringDecoder._se_v1("").intern()).getJSONObject(0).getJSONArray(StringDecoder._se_v1("").intern());
            int i = 0;
            while (i < serviceArray.length()) {
                JSONObject serviceObject = serviceArray.getJSONObject(i);
                String serviceName = serviceObject.getString(StringDecoder._se_v1("").intern());
                // The scan does not stop at a match, so if several entries share the name the last
                // one wins.
                if (TextUtils.equals(StringDecoder._se_v1("").intern(), serviceName)) {
                    this.cachedUrl = serviceObject.getJSONObject(StringDecoder._se_v1("").intern()).getString(StringDecoder._se_v1("").intern());
                }
                i++;
            }
        } catch (Exception e) {
            // A missing asset or malformed JSON is only logged; cachedUrl is then returned and
            // stays empty if nothing was parsed.
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return this.cachedUrl;
    }

    @Override // com.huawei.updatesdk.grs.ServerUrlProvider
    public void onUrlListReceived(List<String> list) {
    }

    @Override // com.huawei.updatesdk.grs.ServerUrlProvider
    public String getCacheKey() {
        return UpdateSettings.getInstance().getServiceZone();
    }

    @Override // com.huawei.updatesdk.grs.ServerUrlProvider
    public boolean isCacheEnabled() {
        return true;
    }
}
