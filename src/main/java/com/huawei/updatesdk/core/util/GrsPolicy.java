package com.huawei.updatesdk.core.util;

import android.content.Context;
import android.text.TextUtils;

public class GrsPolicy {
    // A query needs a context and a key, and is only made where caching its answer is allowed.
    public static boolean canQuery(Context context, String cacheKey, boolean cacheEnabled) {
        return cacheEnabled && context != null && !TextUtils.isEmpty(cacheKey);
    }
}
