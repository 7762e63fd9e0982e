/*
 * Reports whether the device declares one fixed system feature, returning false instead of
 * throwing when the context or its PackageManager is null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

public class FeatureChecker {
    public static boolean isFeatureAvailable(Context context) {
        return context != null &&
                context.getPackageManager() != null &&
                PackageFeatures.hasFeature(context.getPackageManager());
    }

    public static class PackageFeatures {
        public static boolean hasFeature(PackageManager pm) {
            return pm.hasSystemFeature(StringDecoder._se_v1("").intern());
        }
    }
}
