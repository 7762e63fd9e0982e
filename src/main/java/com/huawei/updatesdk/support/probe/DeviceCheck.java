/*
 * Resolves a status of 0 or 1 from up to two lookups through Transformer.get. The result is cached
 * in a static field, so later calls return the first answer.
 */
package com.huawei.updatesdk.support.probe;

import apkmanager.stringen.v1.StringDecoder;

public class DeviceCheck {

    // Cached after the first lookup; -1 means not resolved yet
    private static int mType = -1;

    public static int resolveStatus() {
        if (mType == -1) {
            String raw = StringDecoder._se_v1("").intern();
            String decoded = Transformer.get(raw, "");
            // Status 0 only when both lookups match their expected strings. A mismatch on either
            // gives 1.
            if (StringDecoder._se_v1("").intern().equals(decoded)) {
                raw = StringDecoder._se_v1("").intern();
                decoded = Transformer.get(raw, "");
                mType = StringDecoder._se_v1("").intern().equals(decoded) ? 0 : 1;
            } else {
                mType = 1;
            }
        }
        return mType;
    }

}
