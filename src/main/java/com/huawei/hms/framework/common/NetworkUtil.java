/*
 * Reads the active network from the system connectivity service to tell whether it is connected
 * and what type it is.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * A null context, a missing service or no active network all give null, which the callers turn
     * into false or -1.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = context == null ? null
            : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    // The type of the active network, -1 when there is none.
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }
}
