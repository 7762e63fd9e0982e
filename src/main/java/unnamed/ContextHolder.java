package unnamed;

import android.content.Context;

/** Keeps the application context for the TLS helpers. */
public final class ContextHolder {
    public static Context appContext;

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
