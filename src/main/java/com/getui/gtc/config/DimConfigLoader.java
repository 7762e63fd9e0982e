/*
 * Fetches a string-keyed configuration from a server through RequestHelper and writes chosen parts
 * of it into DimManager. The private constructor, run once when InstanceHolder is first used,
 * calls requestServer with a listener, then passes both the map that call returns and any map
 * later given to onResponse to applyConfig. applyConfig reads up to five known entries: three
 * lists of entries, each either a type paired with a number or a bare number, with parseKeys
 * turning each type into DimManager keys, plus two raw values stored unchanged. Each entry group
 * is wrapped in its own try, so a bad group is logged and the remaining groups still apply.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.request.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {
    // Maps a configuration type to the DimManager keys it controls; unknown types give an empty list.
    private static List<String> parseKeys(String type) {
        List<String> keys = new ArrayList<>();
        String str;
        // Branches are tested in order and the first match wins; type must be non-null, because
        // equals is called on it, and the resulting exception would surface in applyConfig's try
        // block.
        if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            // Some types produce two or three keys: keys added inside a branch come before the
            // shared key appended after the chain.
            keys.add(StringDecoder._se_v1("").intern());
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            keys.add(StringDecoder._se_v1("").intern());
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            keys.add(StringDecoder._se_v1("").intern());
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            keys.add(StringDecoder._se_v1("").intern());
            keys.add(StringDecoder._se_v1("").intern());
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            keys.add(StringDecoder._se_v1("").intern());
            keys.add(StringDecoder._se_v1("").intern());
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            keys.add(StringDecoder._se_v1("").intern());
            keys.add(StringDecoder._se_v1("").intern());
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            str = StringDecoder._se_v1("").intern();
        } else {
            // An unmatched type returns the empty list, so the caller's loop sets nothing for that
            // entry.
            return keys;
        }
        // Every matching branch assigns str, so a matched type always yields at least one key,
        // with this one last.
        keys.add(str);
        return keys;
    }

    /**
     * Applies one configuration map to DimManager, either the immediate result of the server
     * request or a later response; it returns nothing and logs failures without rethrowing.
     */
    public static void applyConfig(Map<String, String> appConf) {
        String secondValueTag = StringDecoder._se_v1("").intern();
        String firstValueTag = StringDecoder._se_v1("").intern();
        String secondValueKey = StringDecoder._se_v1("").intern();
        String firstValueKey = StringDecoder._se_v1("").intern();
        String valuesKey = StringDecoder._se_v1("").intern();
        String extraIntervalsKey = StringDecoder._se_v1("").intern();
        String intervalsKey = StringDecoder._se_v1("").intern();
        String entrySeparator = StringDecoder._se_v1("").intern();
        String pairSeparator = StringDecoder._se_v1("").intern();

        // This guard also absorbs a null map returned by requestServer in the constructor.
        if (appConf == null || appConf.size() <= 0) {
            return;
        }
        // Interval values are stored multiplied by 1000.
        try {
            // An entry of a type, the pair separator and 30 stores "30000" (30 * 1000L) for each
            // key parseKeys gives that type, while an entry without the separator is a bare number
            // stored with the tag as both group and key.
            if (appConf.containsKey(intervalsKey)) {
                // One try wraps the whole loop, so a non-numeric number, or a type followed by the
                // separator and nothing else (split drops the trailing empty part, so tmpk[1] is
                // missing), stops the entries after it in this group but not the later groups.
                String[] strings = appConf.get(intervalsKey).split(entrySeparator);
                for (String tmpidrt : strings) {
                    String tag = StringDecoder._se_v1("").intern();
                    if (tmpidrt.contains(pairSeparator)) {
                        String[] tmpk = tmpidrt.split(pairSeparator);
                        List<String> keys = parseKeys(tmpk[0]);
                        long interval = Long.parseLong(tmpk[1]);
                        for (String k : keys) {
                            // The tag is passed as DimManager's first argument and the key from
                            // parseKeys as the second, for each key.
                            DimManager.getInstance().set(tag, k, String.valueOf(interval * 1000L));
                        }
                    } else {
                        long interval = Long.parseLong(tmpidrt);
                        DimManager.getInstance().set(tag, tag, String.valueOf(interval * 1000L));
                    }
                }
            }
        } catch (Throwable e) {
            GtcLogger.warn(e);
        }

        try {
            // Same format, scaling and failure behaviour as the previous group, read from a second
            // configuration key.
            if (appConf.containsKey(extraIntervalsKey)) {
                String[] strings = appConf.get(extraIntervalsKey).split(entrySeparator);
                for (String tmpidrt : strings) {
                    String tag = StringDecoder._se_v1("").intern();
                    if (tmpidrt.contains(pairSeparator)) {
                        String[] tmpk = tmpidrt.split(pairSeparator);
                        List<String> keys = parseKeys(tmpk[0]);
                        long interval = Long.parseLong(tmpk[1]);
                        for (String k : keys) {
                            DimManager.getInstance().set(tag, k, String.valueOf(interval * 1000L));
                        }
                    } else {
                        long interval = Long.parseLong(tmpidrt);
                        DimManager.getInstance().set(tag, tag, String.valueOf(interval * 1000L));
                    }
                }
            }
        } catch (Throwable e) {
            GtcLogger.warn(e);
        }

        try {
            // Unlike the two interval groups, numbers here are parsed as int and stored unscaled,
            // so "5" is stored as "5"; a value outside int range throws and ends this group.
            if (appConf.containsKey(valuesKey)) {
                String[] strings = appConf.get(valuesKey).split(entrySeparator);
                for (String tmpidrt : strings) {
                    String tag = StringDecoder._se_v1("").intern();
                    if (tmpidrt.contains(pairSeparator)) {
                        String[] tmpk = tmpidrt.split(pairSeparator);
                        List<String> keys = parseKeys(tmpk[0]);
                        int interval = Integer.parseInt(tmpk[1]);
                        for (String k : keys) {
                            DimManager.getInstance().set(tag, k, String.valueOf(interval));
                        }
                    } else {
                        int interval = Integer.parseInt(tmpidrt);
                        DimManager.getInstance().set(tag, tag, String.valueOf(interval));
                    }
                }
            }
        } catch (Throwable e) {
            GtcLogger.warn(e);
        }

        try {
            // The value is stored as received, with no parsing, using the same tag for both
            // DimManager arguments.
            if (appConf.containsKey(firstValueKey)) {
                String firstValue = appConf.get(firstValueKey);
                DimManager.getInstance().set(firstValueTag, firstValueTag, firstValue);
            }
        } catch (Throwable e) {
            GtcLogger.warn(e);
        }

        try {
            // Handled exactly like the previous value, but under its own configuration key and
            // tag.
            if (appConf.containsKey(secondValueKey)) {
                String secondValue = appConf.get(secondValueKey);
                DimManager.getInstance().set(secondValueTag, secondValueTag, secondValue);
            }
        } catch (Throwable e) {
            GtcLogger.warn(e);
        }
    }

    /**
     * The JVM initialises this holder on the first getInstance call, which runs the constructor,
     * and with it the server request, once per class load.
     */
    public static final class InstanceHolder {
        private static final DimConfigLoader instance = new DimConfigLoader();

        public static DimConfigLoader getInstance() {
            return instance;
        }
    }

    private DimConfigLoader() {
        // Failures reported to onFailed are dropped; only responses delivered to onResponse are
        // applied.
        Map<String, String> appConf = RequestHelper.requestServer(new RequestListener() {
            @Override
            public final void onFailed(String str) {
            }

            @Override
            public final void onResponse(Map<String, String> reqContd, Map<String, String> reqRspd) {
                applyConfig(reqRspd);
            }
        });
        // The synchronously returned map is applied after the listener is registered, so the same
        // settings can be applied twice if the listener also receives them.
        applyConfig(appConf);
    }
}
