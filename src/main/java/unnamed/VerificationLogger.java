package unnamed;

import android.util.Log;

public final class Logger3 {
    public static final Logger3 instance = new Logger3();

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void log(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
