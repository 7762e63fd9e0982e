/*
 * Each Logger sends a line two ways: through a SimpleFormatter to logcat while logcatEnable is
 * true, and through filelog. filelog asks a ConfigLogController whether the level and tag may be
 * written, then passes the line to a DetailedFormatter feeding an EncryptedFileLogDestination.
 * setFileEnableProperty and setLogFileNameSuffix affect only the file side.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.EncryptedFileLogDestination;
import com.getui.gtc.base.log.format.DetailedFormatter;
import com.getui.gtc.base.log.format.SimpleFormatter;

/**
 * A part's log: lines go to logcat when that is on, and to the encrypted log file when the config file that
 * {@link #setFileEnableProperty} names turns file logging on (level 0x20 marks a line as file-only).
 */
public class Logger {
    private final ConfigLogController fileController;
    private final EncryptedFileLogDestination fileDestination;
    private final SimpleFormatter logcat = new SimpleFormatter();
    /**
     * Empty until setGlobalTag runs; it is the tag of every line from d, w and e.
     */
    private String globalTag = "";
    private boolean logcatEnable = true;
    private int stackOffset;

    public Logger(Context context) {
        this.fileDestination = new EncryptedFileLogDestination(context);
        this.fileController = new ConfigLogController(context, new DetailedFormatter(context, this.fileDestination));
    }

    public void setGlobalTag(String tag) {
        this.globalTag = tag;
    }

    public void setFileEnableProperty(String key) {
        this.fileController.loadConfig(key);
    }

    public void setLogcatEnable(boolean enable) {
        this.logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // Each call appends again: the suffix "_a" given twice turns name into name_a_a, and the
        // file stays in the same directory.
        this.fileDestination.fileName = this.fileDestination.fileName + suffix;
        this.fileDestination.logFile = new java.io.File(this.fileDestination.logFile.getParentFile(), this.fileDestination.fileName);
    }

    /** How many frames above the facade the caller sits; kept for the formatters' caller lookup. */
    public void setStackOffset(int offset) {
        this.stackOffset = offset;
    }

    private void log(int priority, String message, Throwable thrown) {
        if (this.logcatEnable) {
            this.logcat.log(priority, this.globalTag, message, thrown);
        }
        // File logging runs whatever logcatEnable says; only its controller decides.
        filelog(priority, this.globalTag, message, thrown);
    }

    public void filelog(int level, String tag, String message, Throwable thrown) {
        // A null tag falls back to globalTag, so callers may pass their own level, such as the
        // file-only one, without naming a tag.
        String fileTag = tag == null ? this.globalTag : tag;
        if (this.fileController.isLoggable(level, fileTag)) {
            this.fileController.log(level, fileTag, message, thrown);
        }
    }

    public void d(String message) {
        log(Log.DEBUG, message, null);
    }

    public void w(String message) {
        log(Log.WARN, message, null);
    }

    public void w(Throwable thrown) {
        log(Log.WARN, null, thrown);
    }

    public void e(String message) {
        log(Log.ERROR, message, null);
    }

    public void e(String message, Throwable thrown) {
        log(Log.ERROR, message, thrown);
    }

    public void e(Throwable thrown) {
        log(Log.ERROR, null, thrown);
    }
}
