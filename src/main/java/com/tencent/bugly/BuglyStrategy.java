package com.tencent.bugly;

/** What the app tells the crash reporter at start; each value is optional. */
public class BuglyStrategy {
    public String getAppVersion() {
        return null;
    }

    public String getAppChannel() {
        return null;
    }

    public boolean isReplaceOldChannel() {
        return true;
    }

    public String getAppPackageName() {
        return null;
    }

    public String getDeviceID() {
        return null;
    }

    public boolean isUploadProcess() {
        return true;
    }

    public boolean isBuglyLogUpload() {
        return false;
    }

    public long getAppReportDelay() {
        return 0;
    }
}
