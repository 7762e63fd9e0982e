/*
 * Works out this app's client id at startup and keeps it in static fields. init() first copies
 * manifest meta-data into the server, channel, key and app-id fields, splits the server strings
 * into lists for ServerManager, and then resolves cid. It looks in memory, then the local store,
 * then an encrypted cache file. When none of these has an id, it builds one from did, from hid, or
 * from a new encrypted UUID, and hands it to fetchClientId. That callback replaces cid with the
 * returned value, notifies the callbacks queued by registerCallback, and writes the new id back to
 * the local store and the cache file.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.LocalStore;
import com.getui.gtc.cache.SdkSettings;
import com.getui.gtc.network.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DbStorage;
import com.getui.gtc.storage.FileStorage;
import com.getui.gtc.util.crypt.CipherUtils;
import com.getui.gtc.log.GtcLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Every member is static, so the class is used only as one shared holder. Its static initializer
 * runs on first use and needs GtcProvider.context() to be non-null by then.
 */
public final class DeviceIdStore {
    /**
     * Filled by registerCallback and emptied by the fetch callback once a returned id arrives.
     */
    private static final List<GtcIdCallback> callbacks;
    /**
     * Volatile so that a write from init or from the fetch callback is visible to other threads
     * reading the id.
     */
    public static volatile String cid;
    /**
     * did and hid are fallback ids that init uses in turn when no cid was stored.
     */
    public static String did;
    public static String hid;

    /**
     * Raw server lists from meta-data; init splits each on a separator string into a list.
     */
    public static String primaryServerStr;
    public static String secondaryServerStr;
    public static String thirdServerStr;

    public static String appId;
    public static String appKey;
    public static String channelId;

    static {
        callbacks = new ArrayList();
        String pkg = GtcProvider.context().getPackageName();
        // appId defaults to the package name, so it is never null even when the manifest sets no
        // app id.
        appId = pkg;
        channelId = H9dee1a04._se_v1("").intern();
        appKey = H9dee1a04._se_v1("").intern();
    }

    public static void init() {
        // The first three are the map keys for the three server lists, and the last is the
        // separator used to split them.
        String backupKey = H9dee1a04._se_v1("").intern();
        String secondaryKey = H9dee1a04._se_v1("").intern();
        String primaryKey = H9dee1a04._se_v1("").intern();
        String separator = H9dee1a04._se_v1("").intern();

        //
        // SECTION 1: Parse ApplicationInfo metaData
        //
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the bundle below
            // would be null.
            ApplicationInfo appInfo = GtcProvider.context()
                    .getPackageManager()
                    .getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);

            // With no meta-data at all, every field keeps the default set in the static block.
            if (appInfo.metaData != null) {

                // --- Primary servers ---
                String primaryValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                // An empty or missing value leaves the earlier value in place, so each field keeps
                // its default.
                if (!TextUtils.isEmpty(primaryValue)) {
                    primaryServerStr = primaryValue;
                }

                // --- Tertiary servers ---
                String thirdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (!TextUtils.isEmpty(thirdValue)) {
                    thirdServerStr = thirdValue;
                }

                // --- Secondary servers ---
                String secondaryValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (!TextUtils.isEmpty(secondaryValue)) {
                    secondaryServerStr = secondaryValue;
                }

                // --- Channel ID ---
                String channelValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (!TextUtils.isEmpty(channelValue)) {
                    channelId = channelValue;
                }

                // --- App Key ---
                String keyValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (!TextUtils.isEmpty(keyValue)) {
                    appKey = keyValue;
                }

                // --- App Id (fallback chain of meta-data keys) ---
                String appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                // The first non-empty key wins. For example, if the first two keys are unset and
                // the third has a value, that third value becomes appId.
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());
                if (TextUtils.isEmpty(appIdValue)) appIdValue = appInfo.metaData.getString(H9dee1a04._se_v1("").intern());

                if (!TextUtils.isEmpty(appIdValue)) {
                    appId = appIdValue;
                }
            }
        } catch (Throwable t) {
            // Any failure is only logged, and init goes on with whatever fields were set before
            // it.
            GtcLogger.error(t);
        }

        //
        // SECTION 2: Parse server addresses into Map<String, List<String>>
        //
        Map<String, List<String>> serverMap = new HashMap<>();

        try {
            // --- Primary servers ---
            try {
                // When primaryServerStr was never set it is null, so split throws and the catch
                // below puts the built-in default list under the same key.
                serverMap.put(primaryKey, Arrays.asList(primaryServerStr.split(separator)));
            } catch (Throwable e) {
                serverMap.put(primaryKey, Arrays.asList(H9dee1a04._se_v1("").intern().split(separator)));
            }

            // --- Secondary servers ---
            try {
                serverMap.put(secondaryKey, Arrays.asList(secondaryServerStr.split(separator)));
            } catch (Throwable e) {
                serverMap.put(secondaryKey, Arrays.asList(H9dee1a04._se_v1("").intern().split(separator)));
            }

            // --- Tertiary servers ---
            try {
                serverMap.put(backupKey, Arrays.asList(thirdServerStr.split(separator)));
            } catch (Throwable e) {
                serverMap.put(backupKey, Arrays.asList(H9dee1a04._se_v1("").intern().split(separator)));
            }

        } catch (Throwable t) {
            // Fallback before rethrowing
            serverMap.put(primaryKey, Arrays.asList(new String[0]));
            serverMap.put(secondaryKey, Arrays.asList(new String[0]));
            serverMap.put(backupKey, Arrays.asList(new String[0]));
            throw t;
        }

        // Register servers into ServerManager
        ServerManager.addBuildInServerMap(serverMap);
        // Runs only after the built-in lists have been added just above.
        ServerManager.updateConfigServerMap();

        //
        // SECTION 3: Resolve cid from the local store, then from the cache file
        //
        if (TextUtils.isEmpty(cid)) {
            // Order of lookup is the in-memory value, then the local store's clientId, then the
            // encrypted cache file.
            cid = SdkSettings.DataManager.getInstance().localStore.clientId;
            if (TextUtils.isEmpty(cid)) {
                cid = readCache();
            }
        }

        // A new id is derived and sent to fetchClientId only when every stored source came up
        // empty. An id that was found is used as is, with no fetch.
        if (TextUtils.isEmpty(cid)) {
            //
            // SECTION 4: Resolve did
            //
            if (TextUtils.isEmpty(did)) {
                // A previously generated id in the local store takes priority over hid and over
                // generating a new one.
                did = SdkSettings.DataManager.getInstance().localStore.generatedId;
            }

            if (TextUtils.isEmpty(did)) {
                //
                // SECTION 5: Resolve hid
                //
                if (TextUtils.isEmpty(hid)) {
                    Context ctx = GtcProvider.context();
                    // hid is looked up in the database, then in shared preferences, then in the
                    // config file, and the first non-empty value is used.
                    String storedHid = DbStorage.readValue(ctx);

                    if (TextUtils.isEmpty(storedHid)) {
                        String prefName = H9dee1a04._se_v1("").intern();
                        // Mode 0 is Context.MODE_PRIVATE.
                        SharedPreferences sp =
                                ctx.getSharedPreferences(prefName, 0);
                        String key = H9dee1a04._se_v1("").intern();
                        storedHid = sp.getString(key, null);
                    }

                    if (TextUtils.isEmpty(storedHid)) {
                        storedHid = FileStorage.readConfig(ctx);
                    }
                    hid = storedHid;
                }

                // Generate a new did when no hid is available
                String finalDid;
                // A found hid becomes cid directly, and did is left unchanged in that case.
                if (!TextUtils.isEmpty(hid)) {
                    finalDid = hid;
                } else {
                    StringBuilder sb = new StringBuilder();
                    // The id is built as a prefix string, then the encrypted text, then the last
                    // encrypted character written in hex.
                    sb.append(H9dee1a04._se_v1("").intern());

                    long ts = System.currentTimeMillis();
                    String pkg = GtcProvider.context().getPackageName();
                    String rawDid = UUID.randomUUID().toString();
                    String sep = H9dee1a04._se_v1("").intern();

                    // The plaintext is UUID, separator, timestamp, separator, package name. The
                    // encrypted bytes are decoded with the platform default charset.
                    String enc = new String(CipherUtils.encrypt((rawDid + sep + ts + sep + pkg).getBytes()));
                    sb.append(enc);

                    char c = enc.charAt(enc.length() - 1);
                    // toHexString gives a single digit below 16 (for example 10 gives "a"), so an
                    // extra string is appended first. From 16 upward it gives two or more digits
                    // (for example 65 gives "41").
                    if (c < 16) sb.append(H9dee1a04._se_v1("").intern());
                    sb.append(Integer.toHexString(c));

                    did = sb.toString();

                    LocalStore store = SdkSettings.DataManager.getInstance().localStore;
                    // The in-memory generatedId is updated only when the store reports that the
                    // save succeeded.
                    if (store.save(9, did)) {
                        store.generatedId = did;
                    }

                    finalDid = did;
                }
                cid = finalDid;
            } else {
                // A did read from the local store is used as cid directly.
                cid = did;
            }

            // Pass the id on; the callback stores the returned cid
            fetchClientId(cid);
        }

        //
        // SECTION 6: Final logging
        //
        StringBuilder sb = new StringBuilder(H9dee1a04._se_v1("").intern());
        // This logs the locally resolved id. The fetch callback may replace cid with a different
        // value later.
        sb.append(cid);
        Log.d(H9dee1a04._se_v1("").intern(), sb.toString());
    }

    /**
     * The callback gets the current cid at once and is then kept, so it can hear about a different
     * id returned by the fetch. A null callback is ignored. If onSuccess throws, the callback is
     * not added.
     */
    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onSuccess(cid);
            callbacks.add(callback);
        }
    }

    /**
     * Writes cid to the cache file encrypted, replacing any earlier contents, since the stream is
     * not opened in append mode. A null cid makes getBytes throw, and that error is only logged.
     */
    public static void saveToFile(String cid) {
        ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
        FileOutputStream fileOutputStream = null;
        try {
            if (writeLock.tryLock()) {
                File file = new File(getCacheFilePath());
                if (file.exists() || file.createNewFile()) {
                    fileOutputStream = new FileOutputStream(getCacheFilePath());
                    fileOutputStream.write(CipherUtils.encrypt(cid.getBytes(H9dee1a04._se_v1("").intern())));
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception closeError) {
                        GtcLogger.fileError(closeError);
                    }
                }
                writeLock.unlock();
            }
        } catch (Throwable error) {
            try {
                GtcLogger.fileError(error);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception closeError) {
                        GtcLogger.fileError(closeError);
                    }
                }
                writeLock.unlock();
            }
        }
    }

    /**
     * Returns the same list object, not a copy, so clear() on the result empties the stored list.
     */
    public static List getCallbacks() {
        return callbacks;
    }

    /**
     * Sends the locally resolved id to ConfigFetcher. The callback then treats the returned string
     * as the new cid.
     */
    private static void fetchClientId(final String clientId) {
        ConfigFetcher.fetchConfig(clientId, new ConfigFetcher.ConfigCallback() {
            @Override
            public final void onConfigResult(String str) {
                // cid is replaced even when the returned value equals the one that was sent.
                DeviceIdStore.cid = str;
                // Callbacks are notified again only when the id changed, since registerCallback
                // already gave them the earlier one. An exception from one callback stops the
                // loop, and the rest are skipped.
                if (!TextUtils.equals(clientId, str)) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append(H9dee1a04._se_v1("").intern());
                        sb.append(DeviceIdStore.cid);
                        Log.d(H9dee1a04._se_v1("").intern(), sb.toString());
                        Iterator it = DeviceIdStore.getCallbacks().iterator();
                        while (it.hasNext()) {
                            ((GtcIdCallback) it.next()).onSuccess(DeviceIdStore.cid);
                        }
                    } catch (Throwable t) {
                        GtcLogger.warn(t);
                    }
                }
                // The list is cleared whether or not anyone was notified. Callbacks registered
                // after this point get only the immediate call from registerCallback.
                DeviceIdStore.getCallbacks().clear();
                LocalStore localStore = SdkSettings.DataManager.getInstance().localStore;
                String receivedCid = DeviceIdStore.cid;
                // As in init, the in-memory clientId follows the store only when the save
                // succeeds.
                if (localStore.save(4, receivedCid)) {
                    localStore.clientId = receivedCid;
                }
                // The cache file lets readCache recover this id on a later start if the local
                // store is empty.
                DeviceIdStore.saveToFile(DeviceIdStore.cid);
            }
        });
    }

    /**
     * Returns null when the cache file does not exist or when reading or decryption throws.
     */
    private static String readCache() {
        String str = null;
        if (new File(getCacheFilePath()).exists()) {
            // The file is read in 1024-byte chunks into a growing buffer, so ids of any length are
            // read whole before decryption.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(getCacheFilePath());
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                str = new String(
                        CipherUtils.decrypt(byteArrayOutputStream.toByteArray()),
                        H9dee1a04._se_v1("").intern()
                );
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    GtcLogger.fileError(e);
                }
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                    GtcLogger.fileError(e);
                }
                // The finally block below still runs after this return.
                return str;
            } catch (Exception e) {
                GtcLogger.fileError(e);
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception closeError) {
                        GtcLogger.fileError(closeError);
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception closeError) {
                        GtcLogger.fileError(closeError);
                    }
                }
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception closeError) {
                        GtcLogger.fileError(closeError);
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception closeError) {
                        GtcLogger.fileError(closeError);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The directory is created under the sdcard path if it is missing. The file name starts with
     * the package name, so each app on the device gets its own cache file. Returns null when no
     * context is available.
     */
    private static String getCacheFilePath() {
        Context context = GtcProvider.context();
        if (context == null) {
            return null;
        }
        File file = new File(GtcProvider.getSdcardPath() + H9dee1a04._se_v1("").intern());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator + context.getPackageName() + H9dee1a04._se_v1("").intern();
    }
}
