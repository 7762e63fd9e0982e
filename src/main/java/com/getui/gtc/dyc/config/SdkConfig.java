/*
 * Holds one SDK's credentials, server URLs, name, log tag, expiry time and listener. Instances are
 * built through Builder and passed around as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order and must stay in step. The listener is not
 * parcelled, so a copy read from a Parcel has no listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H9dee1a04;

public class SdkConfig implements Parcelable {

    public static final String CONFIG_KEY = "sdkconfig";

    private String appId;

    private String appKey;

    private String appSecret;

    private String name;

    private String serverUrl;

    private String backupUrl;

    private String logTag;

    /**
     * Defaults in Builder to 12 * 3600 * 1000 = 43,200,000, which is twelve hours if read as
     * milliseconds.
     */
    private long expireTime;

    /**
     * Not written to a Parcel, so it exists only on instances built locally or given one through
     * setListener.
     */
    private SdkListener listener;

    /**
     * Copies the Builder fields. backupUrl has no Builder counterpart, so it stays null until
     * setBackupUrl or a Parcel supplies it.
     */
    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        name = builder.name;
        serverUrl = builder.serverUrl;
        logTag = builder.logTag;
        expireTime = builder.expireTime;
        listener = builder.listener;
    }

    /**
     * Reads in the exact order writeToParcel writes: appId, appKey, appSecret, logTag, serverUrl,
     * backupUrl, name, then expireTime. Changing one order without the other shifts every later
     * value into the wrong field. The listener stays null.
     */
    public SdkConfig(Parcel in) {
        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        logTag = in.readString();
        serverUrl = in.readString();
        backupUrl = in.readString();
        name = in.readString();
        expireTime = in.readLong();
    }

    /**
     * Required by Parcelable so Android can rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel in) {
            return new SdkConfig(in);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public SdkListener getListener() {
        return listener;
    }

    public void setListener(SdkListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field, and the listener is left
        // out.
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(logTag);
        dest.writeString(serverUrl);
        dest.writeString(backupUrl);
        dest.writeString(name);
        dest.writeLong(expireTime);
    }

    /**
     * Collects values through chained with* calls. build does no checking, so a missing app id,
     * key or secret only shows up when ConfigApi validates the config.
     */
    public static class Builder {

        private String appId;

        private String appKey;

        private String appSecret;

        /**
         * name starts with a default read through the string helper, unless withName replaces it.
         */
        private String name = H9dee1a04._se_v1("").intern();

        private long expireTime = 12 * 3600 * 1000L;

        private String serverUrl;

        private String logTag;

        private SdkListener listener;

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder withExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder withListener(SdkListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new SdkConfig from the Builder's current values, so one Builder can
         * produce several independent configs.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
