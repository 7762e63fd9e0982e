/*
 * Keeps the first non-null context handed to init, as its application context where there is one.
 */
package unnamed;

import android.content.Context;

public class ContextHolder {
    public static Context appContext;

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
