/*
 * Wraps a possibly null Android Intent so callers can read its action and extras without null
 * checks. Each getter first calls hasIntent. When the intent is missing, the getter returns a
 * fallback: the caller's default, an empty string, or a null bundle. The typed extra getters also
 * catch any exception raised while reading, log it and return the same fallback.
 */
package com.huawei.updatesdk.support.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public final class IntentWrapper {

    private Intent mIntent;

    /**
     * Private, so wrap is the only way to build an instance. Wrapping a null intent is allowed.
     */
    private IntentWrapper(Intent intent) {
        mIntent = intent;
    }

    public static IntentWrapper wrap(Intent intent) {
        return new IntentWrapper(intent);
    }

    public int getIntExtra(String name, int defaultValue) {
        if (hasIntent()) {
            try {
                // Any exception while reading the extras is logged, and the caller's default is
                // returned.
                return mIntent.getIntExtra(name, defaultValue);
            } catch (Exception unused) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    public String getAction() {
        String action = "";
        if (hasIntent()) {
            // A null action is turned into an empty string, so callers never get null here.
            String intentAction = mIntent.getAction();
            if (intentAction != null) {
                action = intentAction;
            }
        }
        return action;
    }

    public String getStringExtra(String name) {
        if (hasIntent()) {
            try {
                // With an intent present, a missing key still returns null from the Intent. An
                // empty string comes back only when there is no intent or reading fails.
                return mIntent.getStringExtra(name);
            } catch (Exception unused) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return "";
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        if (hasIntent()) {
            try {
                return mIntent.getBooleanExtra(name, defaultValue);
            } catch (Exception unused) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    public long getLongExtra(String name, int defaultValue) {
        if (hasIntent()) {
            try {
                // The int default is widened to long, both for the lookup and for the fallback
                // below.
                return mIntent.getLongExtra(name, (long) defaultValue);
            } catch (Exception unused) {
                UpdateLog.logError("", StringDecoder._se_v1("").intern());
            }
        }
        return (long) defaultValue;
    }

    public Bundle getExtras() {
        if (hasIntent()) {
            // Not guarded by try. This may still return null when the intent carries no extras.
            return mIntent.getExtras();
        }
        return null;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public boolean hasIntent() {
        return mIntent != null;
    }
}
