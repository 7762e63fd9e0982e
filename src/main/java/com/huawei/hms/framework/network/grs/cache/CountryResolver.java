/*
 * Turns a list of country-source codes into one country code. resolve rejects an empty list and
 * returns a fixed decoded value for either of two special list values. Any other list goes to
 * resolveCountry, which walks the codes in order and returns the first country found. That country
 * comes from a GrsBaseInfo field (service, registration or issue country) or from
 * GrsAddressFetcher. Codes outside VALID_CODES are ignored.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.client.GrsAddressFetcher;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    private static final String TAG = "";
    /**
     * Read-only view over ValidCodeSet, so callers can test membership but cannot add or remove
     * codes.
     */
    public static final Set<String> VALID_CODES = Collections.unmodifiableSet(new ValidCodeSet(16));

    public static String resolve(Context context, GrsConfigStore grsConfigStore, String countryCodes, GrsBaseInfo baseInfo, boolean reset) {
        if (TextUtils.isEmpty(countryCodes)) {
            Logger.w(TAG, H9dee1a04._se_v1("").intern());
            return null;
        }
        // Either of two decoded literals short-circuits resolution and yields the fixed value
        // below without reading baseInfo.
        if (!H9dee1a04._se_v1("").intern().equals(countryCodes) && !H9dee1a04._se_v1("").intern().equals(countryCodes)) {
            return resolveCountry(context, grsConfigStore, countryCodes, baseInfo, reset);
        }
        Logger.v(TAG, H9dee1a04._se_v1("").intern());
        return H9dee1a04._se_v1("").intern();
    }

    private static String resolveCountry(Context context, GrsConfigStore grsConfigStore, String countryCodes, GrsBaseInfo baseInfo, boolean reset) {
        String serCountry = baseInfo.getSerCountry();
        String regCountry = baseInfo.getRegCountry();
        String issueCountry = baseInfo.getIssueCountry();
        // Each token is trimmed before any comparison, so spaces around separators still match.
        String[] split = countryCodes.split(H9dee1a04._se_v1("").intern());
        int i = 0;
        while (i < split.length) {
            if (VALID_CODES.contains(split[i].trim())) {
                // Per token the branches are tried in this order. A field-based branch matches
                // only when its field is non-empty and differs from a decoded placeholder;
                // otherwise the next branch, then the next token, is tried.
                if (H9dee1a04._se_v1("").intern().equals(split[i].trim()) && !TextUtils.isEmpty(serCountry) && !H9dee1a04._se_v1("").intern().equals(serCountry)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(H9dee1a04._se_v1("").intern()).append(serCountry);
                    Logger.i(TAG, stringBuilder.toString());
                    return serCountry;
                } else if (H9dee1a04._se_v1("").intern().equals(split[i].trim()) && !TextUtils.isEmpty(regCountry) && !H9dee1a04._se_v1("").intern().equals(regCountry)) {
                    Logger.i(TAG, H9dee1a04._se_v1("").intern() + regCountry);
                    return regCountry;
                } else if (H9dee1a04._se_v1("").intern().equals(split[i].trim()) && !TextUtils.isEmpty(issueCountry) && !H9dee1a04._se_v1("").intern().equals(issueCountry)) {
                    Logger.i(TAG, H9dee1a04._se_v1("").intern() + issueCountry);
                    return issueCountry;
                } else if (H9dee1a04._se_v1("").intern().equals(split[i].trim())) {
                    // Uses a fresh, empty GrsBaseInfo rather than baseInfo, passing reset through
                    // unchanged.
                    String ret = new GrsAddressFetcher(context, grsConfigStore, new GrsBaseInfo()).getAddress(reset);
                    Logger.i(TAG, H9dee1a04._se_v1("").intern() + ret);
                    return ret;
                }
            }
            i++;
        }
        // An empty string, not null, signals that no token produced a country.
        return "";
    }
}
