/*
 * Holds a static Context that each setContext call overwrites, null included.
 */
package unnamed;

import android.content.Context;

public final class ContextHelper {
    public static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
