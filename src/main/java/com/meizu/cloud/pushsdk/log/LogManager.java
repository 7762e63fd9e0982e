/*
 * Process-wide logging entry point that forwards every LogSink call to a LogWriter held through
 * Delegate. getInstance creates the single instance lazily. init sets debug echoing from the app's
 * debuggable flag and points the sink at a log directory; only its first call has any effect.
 * Logging before init uses LogWriter's default directory with debug off.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LogManager extends Delegate<LogSink> implements LogSink {

    private static LogManager instance;
    private boolean initialized = false;

    private LogManager(LogSink sink) {
        super(sink);
    }

    /**
     * Double-checked creation: the inner check stops two threads that both saw null from building
     * two instances.
     */
    public static LogManager getInstance() {
        if (instance == null) {
	        synchronized(LogManager.class) {
                if (instance == null) {
                    instance = new LogManager(new LogWriter());
                }
	        }
        }

        return instance;
    }

    public void init(Context c) {
        this.init(c, null);
    }

    public void init(Context c, String logDirPath) {
        // Later calls return at once, so a directory passed afterwards is ignored.
        if(this.initialized) {
            return;
        }

        this.initialized = true;
        // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so debuggable builds also echo logs
        // to logcat.
        this.setDebugEnabled((c.getApplicationInfo().flags & 2) != 0);
        String logDir;
        if(logDirPath == null) {
            // On API 29 and above the folder sits under the app's documents path, otherwise under
            // the external storage root; the package name keeps it per app.
            if(Build.VERSION.SDK_INT >= 29) {
                logDir = MzSystemUtils.getDocumentsPath(c) + StringDecoder.decode("").intern() + c.getPackageName();
            } else {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("").intern() + c.getPackageName();
            }
        } else {
            logDir = logDirPath;
        }

        this.setLogDir(logDir);
    }

    @Override
    public void setLogDir(String dir) {
        // Each LogSink method forwards to get(), which yields the override sink if set, else the
        // LogWriter.
        this.get().setLogDir(dir);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.get().isDebugEnabled();
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.get().setDebugEnabled(enabled);
    }

    @Override
    public void logDebug(String tag, String message) {
        this.get().logDebug(tag, message);
    }

    @Override
    public void logException(String tag, String message, Throwable throwable) {
        this.get().logException(tag, message, throwable);
    }

    @Override
    public void logInfo(String tag, String message) {
        this.get().logInfo(tag, message);
    }

    @Override
    public void logWarn(String tag, String message) {
        this.get().logWarn(tag, message);
    }

    @Override
    public void logError(String tag, String message) {
        this.get().logError(tag, message);
    }

    @Override
    public void flush(boolean async) {
        this.get().flush(async);
    }
}
