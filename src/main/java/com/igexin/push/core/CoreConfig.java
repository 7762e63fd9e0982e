/*
 * Holds the push core's process-wide state as public static fields that other classes read and
 * write directly; only the concurrent maps and the atomic flag give any thread safety.
 * ConnectionConfig.init sets coreStarted first so a repeated call returns at once, and sets
 * configured only after the database has loaded the stored state. ConnectionLifecycle reads
 * appContext to reach the app, and reads online to decide whether release reports going offline.
 * applySessionId keeps sessionId and clientId in step.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.codec.NameCodec;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The push core's shared state: context, ids, switches, times and counters. */
public final class CoreConfig {
    /**
     * The push database is opened with this context when ConnectionConfig is first built, so it
     * must be set before that happens.
     */
    public static Context context;
    /**
     * Used to reach the app: broadcasts are limited to its package, and the app's intent service
     * is started through it. When it is null, dispatchBundle does nothing, but dispatch calls
     * sendBroadcast on it directly.
     */
    public static Context appContext;
    public static String packageName;
    /**
     * Appended to the broadcast action in newBroadcastIntent, which gives each app its own action
     * string.
     */
    public static String appId;
    /**
     * Goes into every alias command and into the channel key that commands are sent on.
     * applySessionId derives it.
     */
    public static String clientId;
    public static String clientIdBackup;
    public static long sessionId;
    public static String deviceId;
    public static String deviceUuid;
    public static String installId;
    public static String installSource;
    public static String secondaryId;
    public static String tertiaryId;
    public static String channelTag;
    public static String hardwareId;
    public static String deviceSeed;
    public static String keySeed;
    public static String uploadId;
    public static String cipherKey = "";
    public static String storageKey = "";
    public static byte[] secretKey;
    public static byte[] xorMask = new byte[0];
    public static String brand;
    public static String deviceBrand;
    public static String model;
    public static String channel;
    public static String clientVersion;
    public static String sdkVersion;
    public static String userAgent;
    public static String pushToken;
    public static String clientInfo;
    public static String deviceInfo;
    public static String savedDeviceInfo;
    public static String sdkTag;
    public static String extraTag;
    public static String tokenTag;
    public static String versionTag;
    public static String expectedTag;
    public static String replacementTag;
    public static String headerSuffix;
    public static String recordPrefix;
    public static String reportExtra;
    public static String extraData;
    public static String startReason;
    public static String currentProcessName = "";
    public static String blockedProcessNames = "";
    public static String brandPackageConfig;
    public static String packageListConfig;
    public static String connectionInfo;
    public static String connectionInfoAlt;
    public static String sessionInfo;
    public static String sessionInfoAlt;
    public static String reportInfo;
    public static String reportInfoAlt;
    public static String pendingAlias;
    public static String aliasDate;
    public static String feedbackId;
    public static String curAppKey;
    public static String curToken;
    public static long curSeqId;
    public static String imageDir;
    public static String extraFilePath;
    public static String recordFilePath;
    public static String serviceInfoPath;
    public static int aliasCount;
    public static int feedbackCount;
    public static int statsReportCount;
    public static int configVersion;
    public static int retryCount;
    public static int reconnectCount;
    public static int screenState;
    public static int wifiState;
    public static long lastAliasTime;
    public static long lastCheckTime;
    public static long lastConnectTime;
    public static long lastHeartbeatTime;
    public static long lastPollTime;
    public static long lastRefreshTime;
    public static long lastReportTime;
    public static long lastSaveTime;
    public static long lastStatsResetTime;
    public static long lastSyncTime;
    public static long lastTime;
    public static long lastUploadTime;
    public static long logExpireTime;
    public static long nextDelay;
    public static long heartbeatTime;
    public static long reconnectInterval;
    public static long savedTime;
    public static boolean autoConnect = true;
    public static boolean autoReconnect = true;
    /**
     * Becomes true in ConnectionConfig.init right after DbHelper.open, once the listeners have
     * loaded their stored state.
     */
    public static boolean configured;
    public static boolean registered;
    public static boolean connected;
    public static boolean connectionDisabled;
    /**
     * ConnectionConfig.init sets this before any start work, so later calls return early even if
     * that start fails partway.
     */
    public static boolean coreStarted;
    public static boolean forceStop;
    public static boolean heartbeatTaskAdded;
    public static boolean reconnectTaskAdded;
    public static boolean logEnabled;
    public static boolean networkAvailable;
    public static boolean screenOn = true;
    /**
     * ConnectionLifecycle.release clears this and notifies the app only when it was true, so one
     * online session yields one offline notice.
     */
    public static boolean online;
    public static boolean onlineNotified;
    public static boolean pushOn = true;
    public static boolean serviceEnabled = true;
    public static boolean sessionActive;
    public static boolean stopped;
    public static final AtomicBoolean taskEngineReady = new AtomicBoolean(false);
    public static final Map<String, Long> feedbackRecords = new HashMap<>();
    public static final Map<String, Long> notificationIds = new ConcurrentHashMap<>();
    /**
     * Push tasks whose action steps may still run, keyed by CommandHandler.joinKey of task id and
     * message id. MessageDispatcher runs steps from here, removes stopped tasks in refresh, and
     * reports itself active while the map is non-empty.
     */
    public static final Map<String, PushTaskBean> tasks = new ConcurrentHashMap<>();
    public static final Map<String, Object> messageCache = new ConcurrentHashMap<>();

    private CoreConfig() {
    }

    /** Takes a session id and the client id derived from it. */
    public static void applySessionId(long id) {
        // clientId is the NameCodec encoding of the id's decimal text; for example, 42 becomes
        // NameCodec.encode("42"). Assigning sessionId any other way leaves clientId stale.
        sessionId = id;
        clientId = NameCodec.encode(String.valueOf(id));
    }
}
