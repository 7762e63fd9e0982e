/*
 * Gives the config code one shared Logger that writes to file with logcat output turned off. The
 * Logger is created with GtcProvider.context() when the single instance is first needed. The
 * static methods forward error and warning calls to it.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class SdkLogger {

    private Logger logger = new Logger(GtcProvider.context());

    /**
     * Sets the tag, the file property, the file name suffix and a stack offset of 1 once, so every
     * call through the static methods uses the same settings.
     */
    private SdkLogger() {
        logger.setGlobalTag(H9dee1a04._se_v1("").intern());
        logger.setFileEnableProperty(H9dee1a04._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(H9dee1a04._se_v1("").intern());
        logger.setStackOffset(1);
    }

    /**
     * The holder class defers creating the instance until first access, and Java class
     * initialization runs that creation only once, even across threads.
     */
    public static class InstanceHolder {
        private static SdkLogger instance = new SdkLogger();

        public static SdkLogger getInstance() {
            return instance;
        }
    }

    public static Logger getLogger() {
        return InstanceHolder.getInstance().logger;
    }

    public static void logError(String message) {
        InstanceHolder.getInstance().logger.e(message);
    }

    public static void logWarning(Throwable throwable) {
        InstanceHolder.getInstance().logger.w(throwable);
    }

    public static void logError(Throwable throwable) {
        InstanceHolder.getInstance().logger.e(throwable);
    }
}
