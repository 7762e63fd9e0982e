/*
 * Plain holder of a package's hash, last update time and version code, with a getter and setter
 * for each; the fields are null, 0 and 0 until set.
 */
package com.huawei.updatesdk.pathcache;

public class PackageCacheEntry {
    private String hash;
    private long lastUpdateTime;
    private int versionCode;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
