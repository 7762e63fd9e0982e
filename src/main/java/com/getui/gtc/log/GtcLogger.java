/*
 * Wraps one shared Logger, set up to write to files with logcat output off, behind static debug,
 * warn, error and file-logging helpers. The Logger is created on the first helper call through
 * InstanceHolder, so GtcProvider.context() must already be usable by then.
 */
package com.getui.gtc.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class GtcLogger {
    public Logger logger;

    /**
     * Runs once, from InstanceHolder's static initialiser; an exception here would fail that
     * class's initialisation and with it every later logging call.
     */
    private GtcLogger() {
        logger = new Logger(GtcProvider.context());
        String logtag = StringDecoder._se_v1("").intern();
        logger.setGlobalTag(logtag);
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        // The same tag string serves as both the global tag and the log file name suffix.
        logger.setLogFileNameSuffix(logtag);
        logger.setStackOffset(1);
    }

    public static void debug(String msg) {
        InstanceHolder.getInstance().logger.d(msg);
    }

    public static void warn(Throwable throwable) {
        InstanceHolder.getInstance().logger.w(throwable);
    }

    public static void warn(String msg) {
        InstanceHolder.getInstance().logger.w(msg);
    }

    public static void error(Throwable throwable) {
        InstanceHolder.getInstance().logger.e(throwable);
    }

    public static void error(String msg) {
        InstanceHolder.getInstance().logger.e(msg);
    }

    /**
     * Both file helpers call filelog with the same first argument, 2, leaving the unused message
     * or throwable argument null.
     */
    public static void fileError(Throwable throwable) {
        InstanceHolder.getInstance().logger.filelog(2, null, null, throwable);
    }

    public static void fileDebug(String msg) {
        InstanceHolder.getInstance().logger.filelog(2, null, msg, null);
    }

    public static final class InstanceHolder {
        private static GtcLogger instance = new GtcLogger();

        public static GtcLogger getInstance() {
            return instance;
        }
    }
}
