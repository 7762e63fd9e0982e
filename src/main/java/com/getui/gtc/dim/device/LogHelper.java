/*
 * Static logging facade that routes debug, warning and error calls to one shared Logger held in a
 * lazily created singleton.
 */
package com.getui.gtc.dim.device;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogHelper {

    private Logger logger;
    private LogHelper() {
        // The Logger is built from GtcProvider.context() when SingletonHolder is first loaded, so
        // the first log call needs that context to exist.
        this.logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(H9dee1a04._se_v1("").intern());
        logger.setFileEnableProperty(H9dee1a04._se_v1("").intern());
        // Logcat output is switched off, so messages do not appear there.
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(H9dee1a04._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static final class SingletonHolder {
        private static LogHelper instance = new LogHelper();

        public static LogHelper getInstance() {
            return instance;
        }
    }


    public static void debug(String msg) {
        LogHelper.SingletonHolder.getInstance().logger.d(msg);
    }

    public static void warnThrowable(Throwable e) {
        LogHelper.SingletonHolder.getInstance().logger.w(e);
    }

    public static void warn(String msg) {
        LogHelper.SingletonHolder.getInstance().logger.w(msg);
    }

    public static void error(Throwable e) {
        LogHelper.SingletonHolder.getInstance().logger.e(e);
    }

}
