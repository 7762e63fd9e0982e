/*
 * A shared instance that writes to Logcat, at info level without a throwable and at error level
 * with one.
 */
package unnamed;

import android.util.Log;

public final class VerificationLogger {
    public static final VerificationLogger instance = new VerificationLogger();

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void log(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
