/*
 * Computes a numeric state when the singleton is built and exposes it read-only. The constructor
 * first reads an integer property through Transformer. If that gives 0, it reads a string
 * property, keeps the part after a separator and looks that part up by value in stateNames. The
 * chosen number, or 0 when neither path finds one, is logged and never changed afterwards.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.support.probe.Transformer;

import java.util.HashMap;
import java.util.Map;

public final class UpdateState {

    /**
     * Maps state numbers to names and is read in reverse by getStateFromName, from name back to
     * number.
     */
    private static final Map<Integer, String> stateNames = new HashMap();
    private static UpdateState instance = new UpdateState();
    private int state = 0;

    static {
        stateNames.put(1, StringDecoder._se_v1("").intern());
        stateNames.put(2, StringDecoder._se_v1("").intern());
        stateNames.put(3, StringDecoder._se_v1("").intern());
        String shared = StringDecoder._se_v1("").intern();
        // Codes 4 and 5 share one name, so a reverse lookup of that name returns whichever of the
        // two the HashMap iteration reaches first.
        stateNames.put(4, shared);
        stateNames.put(5, shared);
        stateNames.put(6, StringDecoder._se_v1("").intern());
        stateNames.put(7, StringDecoder._se_v1("").intern());
        stateNames.put(8, StringDecoder._se_v1("").intern());
        stateNames.put(8, StringDecoder._se_v1("").intern());
        stateNames.put(9, StringDecoder._se_v1("").intern());
        stateNames.put(10, StringDecoder._se_v1("").intern());
        stateNames.put(11, StringDecoder._se_v1("").intern());
        stateNames.put(12, StringDecoder._se_v1("").intern());
    }

    private UpdateState() {
        this.state = getStateFromProperty();
        // Fall back to the name-based lookup when the numeric property is unset
        if (this.state == 0) {
            this.state = getStateFromName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(this.state);
        HiLogger.info(StringDecoder._se_v1("").intern(), sb.toString());
    }

    private String parseSuffix(String str) {
        String[] split;
        // The split argument is a regular expression, and only a value with exactly two parts is
        // accepted. For example, prefix, separator, name yields name. A value with no separator or
        // with several separators gives an empty string, which makes getStateFromName return 0.
        if (!TextUtils.isEmpty(str) && (split = str.split(StringDecoder._se_v1("").intern())).length == 2) {
            return split[1];
        }
        return "";
    }

    private int getStateFromName() {
        String name = parseSuffix(Transformer.getString(StringDecoder._se_v1("").intern(), ""));
        if (!TextUtils.isEmpty(name)) {
            // This is a linear scan over the values, and the first equal name decides the number.
            for (Map.Entry<Integer, String> entry : stateNames.entrySet()) {
                if (name.equals(entry.getValue())) {
                    return entry.getKey().intValue();
                }
            }
        }
        return 0;
    }

    private int getStateFromProperty() {
        // 0 is passed as the default, and the constructor treats 0 as unset, so a missing property
        // falls through to the name lookup.
        return Transformer.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public static UpdateState getInstance() {
        return instance;
    }

    public int getState() {
        return this.state;
    }
}
