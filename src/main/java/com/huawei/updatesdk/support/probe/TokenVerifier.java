/*
 * Checks a value fetched through Transformer.get against an expected string. The fetched value is
 * cached in mKey, so a later call whose cache already equals the expected string returns true
 * without fetching again.
 */
package com.huawei.updatesdk.support.probe;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public class TokenVerifier {

    private static String mKey = "";

    public static boolean verify() {
        String halfKey = mKey;
        String prior = StringDecoder._se_v1("").intern();
        if (prior.equals(halfKey)) {
            return true;
        }
        String rawKey = StringDecoder._se_v1("").intern();
        String decodedKey = Transformer.get(rawKey, "");
        mKey = decodedKey;
        String tokenVerifyCode = StringDecoder._se_v1("").intern();
        tokenVerifyCode += decodedKey;
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(), tokenVerifyCode);
        // An empty fetched value always fails.
        if (!TextUtils.isEmpty(decodedKey)) {
            return prior.equals(decodedKey);
        }
        return false;
    }
}
