package com.igexin.push.config;

/**
 * Settings the server can change (see ConfigParser): switches for server commands, quiet hours,
 * timeouts, intervals, caps and the lists the environment checks read. Values here are the defaults.
 */
public final class ServerSettings {
    public static boolean setTagEnabled = true;
    public static boolean uriFeedbackEnabled = true;
    public static boolean silentTimeEnabled = true;
    public static boolean connectTimeoutEnabled = true;
    public static boolean sendDataEnabled = true;
    public static boolean heartbeatIntervalEnabled = true;
    public static boolean feedbackEnabled = true;
    public static boolean saveEnabled = true;

    /** Quiet hours: first hour (0-23) and length in hours; a length of 0 means none. */
    public static int silentTimeBegin;
    public static int silentTimeDuration;
    /** Connect timeout in seconds; 0 or less means the built-in one. */
    public static int connectTimeout;
    /** Heartbeat interval in seconds; 0 means the built-in one. */
    public static int heartbeatInterval;
    /** Polling interval in milliseconds. */
    public static long pollingInterval = 3600000L;
    /** Until this time (ms) the connection stays paused; 0 means not paused. */
    public static long expireTime;
    public static int checkMode;
    public static int maxResendCount = 3;
    public static int maxPayloadKb = 100;

    public static String blockedPackages;
    public static String blockedLookups;
    public static String prefixList;
    public static String keywordList;
    public static String deviceRules;
    public static String brandSdkRanges;

    private ServerSettings() {
    }
}
