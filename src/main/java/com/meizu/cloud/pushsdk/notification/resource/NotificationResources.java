/*
 * Resolves numeric Android resource ids for notifications by passing a decoded resource name and
 * type to the shared ResourceLookup instance, which searches the calling app's own package. Most
 * methods pass one fixed pair of strings. getFlymeResourceId instead chooses the name from the
 * Flyme version reported by MzSystemUtils and, for versions outside 1 to 8, from the screen
 * density. Each method returns what Resources.getIdentifier yields, which is 0 when no resource
 * matches.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class NotificationResources {

    /**
     * Every getResourceId method follows these same two steps, fetching the singleton and then
     * looking up one fixed name and type pair; they differ only in the decoded strings they pass.
     */
    public static int getResourceIdA(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdB(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * Versions 1 to 6 share one name, while 7 and 8 each get their own; any other value, including
     * 0 or a negative number, falls through to the density check.
     */
    public static int getFlymeResourceId(Context context) {
        String res;
        ResourceLookup instance = ResourceLookup.getInstance(context);
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        // The type is the same on every branch, so only the name varies.
        String type = StringDecoder._se_v1("").intern();
        if (flymeVersion > 0 && flymeVersion <= 6) {
            res = StringDecoder._se_v1("").intern();
        } else if (flymeVersion == 7) {
            res = StringDecoder._se_v1("").intern();
        } else if (flymeVersion == 8) {
            res = StringDecoder._se_v1("").intern();
        } else {
            // Pick the resource by screen density, truncated to three characters
            String dpi = String.valueOf(context.getResources().getDisplayMetrics().density);
            // density is a float, so String.valueOf gives text such as 2.75, which is cut to 2.7,
            // while 3.0 stays as it is; the comparisons below therefore match on one decimal
            // digit.
            if (dpi.length() > 3) {
                dpi = dpi.substring(0, 3);
            }
            // Four density strings share one name and a fifth has its own; any density that
            // matches none of them uses the default name.
            if (StringDecoder._se_v1("").intern().equals(dpi)
                    || StringDecoder._se_v1("").intern().equals(dpi)
                    || StringDecoder._se_v1("").intern().equals(dpi)
                    || StringDecoder._se_v1("").intern().equals(dpi)) {
                res = StringDecoder._se_v1("").intern();
            } else if (StringDecoder._se_v1("").intern().equals(dpi)) {
                res = StringDecoder._se_v1("").intern();
            } else {
                res = StringDecoder._se_v1("").intern();
            }
        }
        // Returns 0 when the chosen name is absent from the app's resources.
        return instance.getIdentifier2(context, res, type);
    }

    public static int getResourceIdD(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdE(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdF(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdG(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdH(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdI(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdJ(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdK(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdL(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdM(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier2(context,
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
