/*
 * Decides whether logging is on by reading a boolean flag from properties files named after the
 * app's package, and passes accepted records to a wrapped formatter. The constructor loads the
 * flag once, and loadConfig can reload it under another key. The flag from the app's assets feeds
 * one switch. Up to three storage locations (the shared storage path, the external app files
 * directory and the internal files directory) feed a second switch, whose results are ORed
 * together. isLoggable passes only two level groups, and only when either switch is set; log
 * strips the group bits before handing off.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogFormatters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 基于配置的日志控制器
 */
public final class ConfigLogController implements ILogController {

    /**
     * Property name looked up in every file; replaced by whatever loadConfig is given.
     */
    private String key = StringDecoder.decode("").intern(); // $NON-NLS-1$
    /**
     * True when the asset properties file maps the key to "true", ignoring case.
     */
    private boolean assetsEnabled;
    /**
     * True when any of the storage properties files maps the key to "true".
     */
    private boolean storageEnabled;
    private Context context;
    private ILogFormatter formatter;


    public ConfigLogController(Context context, ILogFormatter logFormatter) {
        // Holding the application context keeps the controller from tying itself to a
        // shorter-lived caller context.
        this.context = context.getApplicationContext();
        this.formatter = LogFormatters.wrap(logFormatter);

        // Loading here makes both switches ready before the first isLoggable call.
        loadConfig(key);
    }

    /**
     * Every source is re-read on each call; a source that cannot be opened or parsed leaves its
     * switch as it was, so on a repeat call an earlier true can remain.
     */
    public final void loadConfig(String key) {
        String subDir = StringDecoder.decode("").intern(); // $NON-NLS-1$
        String value = StringDecoder.decode("").intern(); // $NON-NLS-1$
        String propertiesName = StringDecoder.decode("").intern(); // $NON-NLS-1$
        this.key = key;

        InputStream inputStream = null;

        try {
            // Assets are opened by the package name followed by the properties name, so each app
            // reads its own file.
            inputStream = context.getAssets().open(context.getPackageName() + propertiesName);
            Properties properties = new Properties();
            properties.load(inputStream);

            // Boolean.parseBoolean gives false for null and for anything but "true", so a missing
            // key falls back to the default value.
            this.assetsEnabled = Boolean.parseBoolean(properties.getProperty(this.key, value));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            // Plain assignment here sets storageEnabled from this file alone; the later locations
            // OR into it.
            inputStream = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder.decode("").intern(), context.getPackageName() + propertiesName)); // $NON-NLS-1$
            Properties properties = new Properties();
            properties.load(inputStream);

            this.storageEnabled = Boolean.parseBoolean(properties.getProperty(this.key, value));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            // getExternalFilesDir(null) can return null when external storage is unavailable; the
            // resulting exception is caught below and this source is skipped.
            inputStream = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + subDir + context.getPackageName() + propertiesName);
            Properties properties = new Properties();
            properties.load(inputStream);

            this.storageEnabled = this.storageEnabled || Boolean.parseBoolean(properties.getProperty(this.key, value));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            // Internal storage is checked last and is normally always present, so it can still
            // enable logging when the other locations fail.
            inputStream = new FileInputStream(context.getFilesDir().getAbsolutePath() + subDir + context.getPackageName() + propertiesName);
            Properties properties = new Properties();
            properties.load(inputStream);

            this.storageEnabled = this.storageEnabled || Boolean.parseBoolean(properties.getProperty(this.key, value));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public final boolean isLoggable(int level, String tag) {
        // Keeps the high nibble as the level group, e.g. 0x23 gives 0x20 and passes, 0x13 gives
        // 0x10 and is rejected.
        int priority = level & 0xF0;

        return (priority == 0x00 || priority == 0x20) && (this.assetsEnabled || this.storageEnabled);
    }

    @Override
    public final void log(int level, String tag, String message, Throwable thrown) {
        // With group bits set only the low nibble is forwarded (0x23 becomes 3); a level with no
        // group bits, such as 5, is passed unchanged.
        int priority = (level & 0xF0) != 0 ? level & 0xF : level;
        formatter.log(priority, tag, message, thrown);
    }

}
