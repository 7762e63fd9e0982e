/*
 * Keeps the push client's identifiers, timestamps and flags in static CoreConfig fields and
 * mirrors them in a SQLite key-value table, with one row per integer key. loadFromDatabase loads
 * the storage key first, then scans every row into CoreConfig, then fills gaps from LocalStore
 * files or from newly generated ids and writes those back. The update and set methods change
 * CoreConfig at once and queue a StorageTask on the TaskScheduler, which writes the row to the
 * database the task carries. Some keys hold encrypted blobs that are read back through Rc4 under
 * CoreConfig.storageKey, so that key must be loaded before any blob is read.
 */
package com.igexin.push.core.prefs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.codec.NameCodec;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.push.task3.PollingTask;
import com.igexin.push.task.StorageTask;
import com.igexin.push.task2.ClockHolder;
import com.igexin.push.util.LocalStore;
import com.igexin.push.util.PackageUtil;
import com.igexin.push.util.SecurityHelper;

import java.util.Random;
import java.util.UUID;

/**
 * All values live in static CoreConfig fields. The one shared instance from getInstance serves as
 * the DatabaseListener that loads and saves the table, and its only own state is the needsSave
 * flag.
 */
public class ChannelManager implements DatabaseListener {
    public static final String LOG_PREFIX;

    /**
     * Row keys of the settings table. loadFromDatabase uses the key to decide whether the value
     * column is an encrypted blob or a plain string. Several methods below write the same keys as
     * bare literals (1, 2, 3, 6, 14, 20, 22, 23, 25, 32, 46, 48, 49, 50, 51), which match these
     * constants.
     */
    private static final int KEY_SESSION_ID = 1;
    private static final int KEY_DEVICE_ID = 2;
    private static final int KEY_INSTALL_ID = 3;
    private static final int KEY_SERVICE_ENABLED = 4;
    private static final int KEY_LAST_SYNC_TIME = 6;
    private static final int KEY_LAST_CONNECT_TIME = 8;
    private static final int KEY_LAST_CHECK_TIME = 11;
    private static final int KEY_LAST_REPORT_TIME = 12;
    private static final int KEY_TOKEN_TAG = 13;
    private static final int KEY_DEVICE_UUID = 14;
    private static final int KEY_LOG_ENABLED = 15;
    private static final int KEY_LAST_UPLOAD_TIME = 16;
    private static final int KEY_VERSION_TAG = 17;
    private static final int KEY_RETRY_COUNT = 18;
    private static final int KEY_PENDING_ALIAS = 19;
    private static final int KEY_CLIENT_ID = 20;
    private static final int KEY_LAST_POLL_TIME = 21;
    private static final int KEY_CONNECTION_INFO = 22;
    private static final int KEY_CONNECTION_INFO_ALT = 23;
    private static final int KEY_STORAGE_KEY = 25;
    private static final int KEY_SESSION_INFO = 30;
    private static final int KEY_SESSION_INFO_ALT = 31;
    private static final int KEY_LAST_REFRESH_TIME = 32;
    private static final int KEY_POLLING_FLAG = 40;
    private static final int KEY_SECONDARY_ID = 46;
    private static final int KEY_CONFIG_VERSION = 47;
    private static final int KEY_TERTIARY_ID = 48;
    private static final int KEY_REPORT_INFO = 49;
    private static final int KEY_REPORT_INFO_ALT = 50;
    private static final int KEY_CHANNEL_TAG = 51;
    private static final int KEY_EXTRA_TAG = 52;
    private static final int KEY_ALIAS_DATE = 53;
    private static final int KEY_ALIAS_COUNT = 54;
    private static final int KEY_STATS_COUNT = 55;
    private static final int KEY_STATS_RESET_TIME = 56;
    private static final int KEY_SAVED_DEVICE_INFO = 57;
    private static final int KEY_SEQ_ID = 58;
    private static final int KEY_APP_KEY = 59;
    private static final int KEY_TOKEN = 60;

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully built
     * instance.
     */
    private static volatile ChannelManager INSTANCE;

    /**
     * restore sets this flag. When it is true at the end of loadFromDatabase, the identifiers are
     * written back once and the flag is cleared first, so one true value leads to one write-back.
     */
    public boolean needsSave;

    private ChannelManager() {
    }

    // 线程安全
    public static ChannelManager getInstance() {
        // Double-checked locking. The first read skips the lock once the instance exists, and the
        // second check inside the lock means two threads that both passed the first check still
        // create only one instance.
        if (INSTANCE != null) {
            return INSTANCE;
        } else {
            synchronized (ChannelManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChannelManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public entry to the plain-string write, used by the StorageTask bodies. The value is stored
     * exactly as given, with no encryption.
     */
    public static void saveString(SQLiteDatabase sQLiteDatabase, int i, String str) {
        writeString(sQLiteDatabase, i, str);
    }

    /**
     * Stores the bytes as given under the key, so callers must encrypt first
     * (SecurityHelper.encryptBytes, encryptString or Rc4). SQLiteDatabase.replace inserts the row,
     * or replaces a row that conflicts on a unique constraint, so a repeated key keeps the newest
     * value when the key column is constrained that way.
     */
    public static void saveBlob(SQLiteDatabase sQLiteDatabase, int i, byte[] blob) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode("").intern(), i);
        contentValues.put(StringDecoder.decode("").intern(), blob);
        sQLiteDatabase.replace(StringDecoder.decode("").intern(),
                null,
                contentValues);
    }

    /**
     * Always sets the session and client ids. The device id is set only when none is held, so an
     * existing non-empty deviceId survives and the passed one is dropped. Returns the boolean that
     * persistIds gets from submitTask.
     */
    private boolean applyIds(String clientId, String deviceId, long sessionId) {
        CoreConfig.sessionId = sessionId;
        if (TextUtils.isEmpty(CoreConfig.deviceId)) {
            CoreConfig.deviceId = deviceId;
        }
        CoreConfig.clientId = clientId;
        return persistIds();
    }

    /**
     * Reads one key's blob and decrypts it with Rc4 under the current CoreConfig.storageKey, so
     * loadStorageKey has to run first. The row is chosen by appending the key number to the
     * decoded selection text, not through a bound argument. Returns null when there is no row, or
     * when the query, the column lookup or the decryption throws.
     */
    public static byte[] getBlob(SQLiteDatabase sQLiteDatabase, int i) {
        byte[] blob = null;
        Cursor cursor = null;
        String str = StringDecoder.decode("").intern();
        try {
            cursor = sQLiteDatabase.query(StringDecoder.decode("").intern(),
                    new String[]{str},
                    StringDecoder.decode("").intern() + String.valueOf(i),
                    null,
                    null,
                    null,
                    null);
            // Only the first matching row is read. A query with no match gives moveToFirst false
            // and leaves blob null.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] bArr = cursor.getBlob(cursor.getColumnIndex(str));
                blob = com.igexin.crypto.Rc4.decrypt(bArr, CoreConfig.storageKey);
            }
        } catch (Exception e) {
            // A failure ends up as null, the same as a missing row, so callers cannot tell the two
            // apart.
            blob = null;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        return blob;
    }

    /**
     * Same lookup as getBlob, but the column is read as plain text with no decryption. This is
     * used for the keys stored unencrypted.
     */
    public static String getString(SQLiteDatabase sQLiteDatabase, int i) {
        String string = null;
        Cursor cursor = null;
        String str = StringDecoder.decode("").intern();
        try {
            cursor = sQLiteDatabase.query(StringDecoder.decode("").intern(),
                    new String[]{str},
                    StringDecoder.decode("").intern() + String.valueOf(i),
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                string = cursor.getString(cursor.getColumnIndex(str));
            }
        } catch (Exception e) {
            string = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return string;
    }

    /**
     * Same row layout as saveBlob, but the value is put as a String. A null str is stored as a
     * null column value, and getString then returns null for it.
     */
    private static void writeString(SQLiteDatabase sQLiteDatabase, int i, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode("").intern(), i);
        contentValues.put(StringDecoder.decode("").intern(), str);
        sQLiteDatabase.replace(StringDecoder.decode("").intern(),
                null,
                contentValues);
    }

    /**
     * Restores CoreConfig.storageKey from its stored row by decrypting it with a key that
     * NameCodec.encode derives from the package name. If nothing usable comes back (no row, an
     * exception, or an empty result), the key is derived from hardwareId instead, or from the
     * decoded default when hardwareId is null. Every later getBlob call and blob case in
     * loadFromDatabase depends on this value.
     */
    public static void loadStorageKey(SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        String str = StringDecoder.decode("").intern();
        try {
            cursor = sQLiteDatabase.query(StringDecoder.decode("").intern(),
                    new String[]{str},
                    StringDecoder.decode("").intern(),
                    new String[]{StringDecoder.decode("").intern()},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // The decrypted bytes become the key string through the platform default charset.
                CoreConfig.storageKey = new String(com.igexin.crypto.Rc4.decrypt(cursor.getBlob(cursor.getColumnIndex(str)), NameCodec.encode(CoreConfig.context.getPackageName())));
            }
        } catch (Exception e) {
            // an unreadable stored key falls back to the derived one below
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // TextUtils.isEmpty covers both null and a stored key that decrypted to zero characters,
        // so both take the derived fallback.
        if (TextUtils.isEmpty(CoreConfig.storageKey)) {
            String str2 = CoreConfig.hardwareId;
            CoreConfig.storageKey = NameCodec.encode(str2 == null ? StringDecoder.decode("").intern() : str2);
        }
        CoreConfig.cipherKey = CoreConfig.storageKey; // the files' key is the same value (LocalStore, NameCodec)
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern());
    }

    /**
     * Loads the storage key and then reads individual ids one key at a time, and sets needsSave so
     * that the next loadFromDatabase writes them back. loadStorageKey must come first because the
     * session id (key 1) and client id (key 20) are decrypted with it.
     */
    private void restore(SQLiteDatabase sQLiteDatabase) {
        needsSave = true;
        loadStorageKey(sQLiteDatabase);
        byte[] a = getBlob(sQLiteDatabase, 1);
        String intern = StringDecoder.decode("").intern();
        if (a != null) {
            try {
                String str = new String(a);
                // The decoded marker maps to 0. A non-numeric value throws, the exception is
                // swallowed here, and the previous sessionId stays.
                CoreConfig.sessionId = str.equals(intern) ? 0L : Long.parseLong(str);
            } catch (Exception unused) {
            }
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.sessionId);
        }
        byte[] a2 = getBlob(sQLiteDatabase, 20);
        if (a2 != null) {
            String str = new String(a2);
            if (str.equals(intern)) {
                str = null;
            }
            // The backup and the live client id are always set together, and the marker becomes
            // null in both.
            CoreConfig.clientIdBackup = str;
            CoreConfig.clientId = str;
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + str);
        }
        String b3 = getString(sQLiteDatabase, 3);
        // A missing or empty string leaves the field untouched. For example, getString returning
        // null makes isEmpty true, so installId keeps its current value.
        if (!TextUtils.isEmpty(b3)) {
            CoreConfig.installId = b3.equals(intern) ? null : b3;
        }
        String unused = CoreConfig.installId;
        String b2 = getString(sQLiteDatabase, 2);
        if (!TextUtils.isEmpty(b2)) {
            CoreConfig.deviceId = b2.equals(intern) ? null : b2;
        }
        String b46 = getString(sQLiteDatabase, 46);
        if (!TextUtils.isEmpty(b46)) {
            CoreConfig.secondaryId = b46.equals(intern) ? null : b46;
        }
        String b48 = getString(sQLiteDatabase, 48);
        if (!TextUtils.isEmpty(b48)) {
            CoreConfig.tertiaryId = b48.equals(intern) ? null : b48;
        }
        String b51 = getString(sQLiteDatabase, 51);
        if (!TextUtils.isEmpty(b51)) {
            CoreConfig.channelTag = b51.equals(intern) ? null : b51;
        }
    }

    /**
     * Single-key loaders follow restore's rule: a missing or empty value leaves the CoreConfig
     * field alone, the decoded marker clears it to null, and any other text is taken as is.
     */
    private static void loadInstallId(SQLiteDatabase sQLiteDatabase) {
        String b = getString(sQLiteDatabase, 3);
        if (!TextUtils.isEmpty(b)) {
            CoreConfig.installId = b.equals(StringDecoder.decode("").intern()) ? null : b;
        }
        String unused = CoreConfig.installId;
    }

    /**
     * Same rule as loadInstallId, applied to key 48.
     */
    private static void loadTertiaryId(SQLiteDatabase sQLiteDatabase) {
        String b = getString(sQLiteDatabase, 48);
        if (!TextUtils.isEmpty(b)) {
            CoreConfig.tertiaryId = b.equals(StringDecoder.decode("").intern()) ? null : b;
        }
    }

    /**
     * Same rule, applied to key 46.
     */
    private static void loadSecondaryId(SQLiteDatabase sQLiteDatabase) {
        String b = getString(sQLiteDatabase, 46);
        if (!TextUtils.isEmpty(b)) {
            CoreConfig.secondaryId = b.equals(StringDecoder.decode("").intern()) ? null : b;
        }
    }

    /**
     * Same rule, applied to key 51.
     */
    private static void loadChannelTag(SQLiteDatabase sQLiteDatabase) {
        String b = getString(sQLiteDatabase, 51);
        if (!TextUtils.isEmpty(b)) {
            CoreConfig.channelTag = b.equals(StringDecoder.decode("").intern()) ? null : b;
        }
    }

    /**
     * Same rule, applied to key 2.
     */
    private static void loadDeviceId(SQLiteDatabase sQLiteDatabase) {
        String b = getString(sQLiteDatabase, 2);
        if (!TextUtils.isEmpty(b)) {
            CoreConfig.deviceId = b.equals(StringDecoder.decode("").intern()) ? null : b;
        }
    }

    /**
     * Key 20 is a blob that getBlob decrypts. When a row exists, both client id fields are
     * overwritten, and the marker turns into null.
     */
    private static void loadClientId(SQLiteDatabase sQLiteDatabase) {
        byte[] a = getBlob(sQLiteDatabase, 20);
        if (a != null) {
            String str = new String(a);
            if (str.equals(StringDecoder.decode("").intern())) {
                str = null;
            }
            CoreConfig.clientIdBackup = str;
            CoreConfig.clientId = str;
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + str);
        }
    }

    /**
     * Here the decrypted text is compared with the empty literal, not the decoded marker, so only
     * an empty blob gives 0. A parse failure is swallowed and leaves sessionId unchanged.
     */
    private static void loadSessionId(SQLiteDatabase sQLiteDatabase) {
        byte[] a = getBlob(sQLiteDatabase, 1);
        if (a != null) {
            try {
                String str2 = new String(a);
                CoreConfig.sessionId = str2.equals("") ? 0 : Long.parseLong(str2);
            } catch (Exception unused) {
            }
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.sessionId);
        }
    }

    /**
     * Encodes with the platform default charset and encrypts through SecurityHelper. A null
     * argument throws NullPointerException at getBytes.
     */
    private static byte[] toEncryptedBytes(String str) {
        return SecurityHelper.encryptBytes(str.getBytes());
    }

    /**
     * Public form of the same encoding, used by the StorageTask bodies before saveBlob. It throws
     * on null, so callers pass it a non-null string.
     */
    public static byte[] encryptString(String str) {
        return SecurityHelper.encryptBytes(str.getBytes());
    }

    // 15 random decimal digits
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        // The inner Random is seeded from another Random's output. Math.abs(Long.MIN_VALUE) stays
        // negative, which is still a valid seed.
        Random random = new Random(Math.abs(new Random().nextLong()));
        // Each nextInt(10) gives one digit from 0 to 9, appended as a character, so leading zeros
        // are kept and the length is always 15.
        for (int i = 0;i < 15;i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /**
     * Builds CoreConfig.installId from hardwareId when it is longer than 8 characters. Otherwise a
     * substitute is used: below API 26 a prefix plus PackageUtil's device identifier, and from API
     * 26 a NameCodec encoding of 15 random digits, the device seed and a random UUID. This method
     * only sets the field, and callers persist it.
     */
    public static void generateInstallId() {
        String str = CoreConfig.hardwareId;
        String intern = StringDecoder.decode("").intern();
        // An 8-character hardwareId such as "12345678" fails the length test and is replaced,
        // while a 9-character one is kept.
        if (TextUtils.isEmpty(str) || str.length() <= 8) {
            int i3 = Build.VERSION.SDK_INT;
            String intern2 = StringDecoder.decode("").intern();
            if (i3 < 26) {
                str = intern2 + PackageUtil.getDeviceIdentifier();
            } else {
                try {
                    str = intern2 + NameCodec.encode(randomDigits() + CoreConfig.deviceSeed + UUID.randomUUID());
                } catch (Throwable th) {
                    LogUtil.log(LOG_PREFIX + intern + th.toString());
                    str = intern2 + randomDigits();
                }
            }
        }
        // The id is wrapped with a decoded prefix and separator and ends with the current time in
        // milliseconds, so two calls made at different milliseconds differ.
        CoreConfig.installId = StringDecoder.decode("").intern() + str + StringDecoder.decode("").intern() + System.currentTimeMillis();
        // The length test is 64 or more, but the cut keeps 62 characters. A 70-character id
        // becomes 62, a 64-character id also becomes 62, and a 63-character id stays as it is.
        if (CoreConfig.installId.length() >= 64) {
            try {
                CoreConfig.installId = CoreConfig.installId.substring(0, 62);
            } catch (Throwable th2) {
                LogUtil.log(LOG_PREFIX + intern + th2.toString());
            }
        }
    }

    /**
     * Saves the LocalStore record, then rewrites the ac file only when it is missing or 5
     * characters or shorter. For example, an existing 6-character file is left alone.
     */
    private static void backupIdsLocally() {
        LocalStore.saveRecord();
        String c = LocalStore.readAcFile();
        if (c == null || c.length() <= 5) {
            LocalStore.writeAcFile();
        }
    }

    /**
     * Public form with the same steps as backupIdsLocally. persistIds calls it from inside its
     * storage task, after the ids are written.
     */
    public static void backupIds() {
        LocalStore.saveRecord();
        String c = LocalStore.readAcFile();
        if (c == null || c.length() <= 5) {
            LocalStore.writeAcFile();
        }
    }

    /**
     * Runs in three phases: the storage key, then one ordered scan of the key and value columns,
     * then repairs and write-backs. The repair writes go straight to the passed database rather
     * than through the TaskScheduler, except the rebuild through updateSessionId.
     */
    @Override
    public final void loadFromDatabase(SQLiteDatabase sQLiteDatabase) {
        // Every marker comparison below uses this one decoded value.
        final String intern = StringDecoder.decode("").intern();
        // This must run before the scan, because every blob case decrypts with
        // CoreConfig.storageKey.
        loadStorageKey(sQLiteDatabase);
        Cursor cursor = null;
        try {
            // Column 0 holds the integer key and column 1 the value. The ordering clause is
            // decoded, so later rows of a repeated key overwrite earlier ones in the order the
            // query returns them.
            cursor = sQLiteDatabase.query(StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern()}, null, null, null, null, StringDecoder.decode("").intern());
            while (cursor != null && cursor.moveToNext()) {
                int i = cursor.getInt(0);
                String string;
                byte[] blob;
                try {
                    // these keys hold encrypted blobs, the rest plain strings
                    if (i == KEY_SESSION_ID || i == KEY_DEVICE_UUID || i == KEY_PENDING_ALIAS || i == KEY_CLIENT_ID || i == KEY_STORAGE_KEY || i == KEY_CONNECTION_INFO || i == KEY_CONNECTION_INFO_ALT || i == KEY_SESSION_INFO_ALT || i == KEY_SESSION_INFO || i == KEY_REPORT_INFO || i == KEY_REPORT_INFO_ALT || i == KEY_TOKEN) {
                        // Blob keys are decrypted here, while each row is read, so a wrong storage
                        // key gives wrong text rather than an exception.
                        blob = cursor.getBlob(1);
                        if (blob != null) {
                            blob = com.igexin.crypto.Rc4.decrypt(blob, CoreConfig.storageKey);
                        }
                        string = null;
                    } else {
                        string = cursor.getString(1);
                        blob = null;
                    }
                } catch (Throwable th) {
                    // An exception while reading one value skips only that row, and the scan goes
                    // on with the next.
                    LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + th.toString());
                    continue;
                }
                // Each branch above leaves the other variable null. Skipping rows where both are
                // null means every case can dereference the variable its key uses.
                if (blob == null && string == null) {
                    continue;
                }
                switch (i) {
                    case KEY_SESSION_ID: {
                        String s1 = new String(blob);
                        try {
                            // Unlike restore, a non-numeric session value resets sessionId to 0
                            // instead of keeping the previous one.
                            CoreConfig.sessionId = s1.equals(intern) ? 0L : Long.parseLong(s1);
                        } catch (Exception ee) {
                            CoreConfig.sessionId = 0L;
                        }
                        long unused = CoreConfig.sessionId;
                        break;
                    }
                    case KEY_DEVICE_ID:
                        if (string.equals(intern)) {
                            string = null;
                        }
                        CoreConfig.deviceId = string;
                        break;
                    case KEY_INSTALL_ID:
                        if (string.equals(intern)) {
                            string = null;
                        }
                        CoreConfig.installId = string;
                        break;
                    case KEY_SERVICE_ENABLED:
                        // The marker counts as enabled. Otherwise Boolean.parseBoolean gives true
                        // only for "true" in any letter case, so "yes" gives false.
                        CoreConfig.serviceEnabled = string.equals(intern) || Boolean.parseBoolean(string);
                        break;
                    case KEY_LAST_SYNC_TIME:
                        // The marker maps to 0. Any other text goes through parseLong, which
                        // throws NumberFormatException on a non-number.
                        CoreConfig.lastSyncTime = string.equals(intern) ? 0L : Long.parseLong(string);
                        break;
                    case KEY_LAST_CONNECT_TIME:
                        CoreConfig.lastConnectTime = string.equals(intern) ? 0L : Long.parseLong(string);
                        break;
                    case KEY_POLLING_FLAG: {
                        boolean enabled;
                        // Here the marker means disabled, the opposite of the service flag. "true"
                        // or "TRUE" enables it, and anything else disables it.
                        if (!string.equals(intern) && Boolean.parseBoolean(string)) {
                            enabled = true;
                        } else {
                            enabled = false;
                        }
                        // Loading has a side effect: the stored flag is pushed into ClockHolder,
                        // and polling is started during the scan when the flag is on.
                        ClockHolder.Holder.getInstance().enabled = enabled;
                        LogUtil.log(StringDecoder.decode("").intern().concat(String.valueOf(enabled)));
                        if (enabled) {
                            PollingTask.SingletonHolder.getInstance().startPolling();
                        }
                        break;
                    }
                    case KEY_LAST_CHECK_TIME:
                        CoreConfig.lastCheckTime = string.equals(intern) ? 0L : Long.parseLong(string);
                        break;
                    case KEY_LAST_REPORT_TIME:
                        CoreConfig.lastReportTime = string.equals(intern) ? 0L : Long.parseLong(string);
                        break;
                    case KEY_TOKEN_TAG:
                        if (string.equals(intern)) {
                            string = null;
                        }
                        CoreConfig.tokenTag = string;
                        break;
                    case KEY_DEVICE_UUID:
                        // No marker check happens here. The UUID is validated after the scan,
                        // where an empty or marker value is replaced.
                        CoreConfig.deviceUuid = new String(blob);
                        break;
                    case KEY_LOG_ENABLED:
                        // The marker leaves logEnabled as it was, rather than forcing it to false.
                        if (!string.equals(intern)) {
                            CoreConfig.logEnabled = Boolean.parseBoolean(string);
                            boolean unused = CoreConfig.serviceEnabled;
                        }
                        break;
                    case KEY_LAST_UPLOAD_TIME:
                        CoreConfig.lastUploadTime = string.equals(intern) ? 0L : Long.parseLong(string);
                        break;
                    case KEY_VERSION_TAG:
                        if (string.equals(intern)) {
                            string = null;
                        }
                        CoreConfig.versionTag = string;
                        break;
                    case KEY_RETRY_COUNT:
                        // The marker maps to 0 retries. Other text must parse as an int.
                        CoreConfig.retryCount = string.equals(intern) ? 0 : Integer.parseInt(string);
                        break;
                    case KEY_PENDING_ALIAS: {
                        String s1 = new String(blob);
                        if (s1.equals(intern)) {
                            s1 = null;
                        }
                        CoreConfig.pendingAlias = s1;
                        break;
                    }
                    case KEY_CLIENT_ID: {
                        String s2 = new String(blob);
                        if (s2.equals(intern))
                            s2 = null;
                        // The backup and the live client id are loaded together, and the marker
                        // clears both to null.
                        CoreConfig.clientIdBackup = s2;
                        CoreConfig.clientId = s2;
                        break;
                    }
                    case KEY_LAST_POLL_TIME:
                        CoreConfig.lastPollTime = string.equals(intern) ? 0L : Long.parseLong(string);
                        break;
                    case KEY_CONNECTION_INFO: {
                        String str7 = new String(blob);
                        if (str7.equals(intern)) {
                            str7 = null;
                        }
                        // Stored primary connection info. Key 23 fills the alt field in the next
                        // case.
                        CoreConfig.connectionInfo = str7;
                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.connectionInfo);
                        break;
                    }
                    case KEY_CONNECTION_INFO_ALT: {
                        String str8 = new String(blob);
                        if (str8.equals(intern)) {
                            str8 = null;
                        }
                        CoreConfig.connectionInfoAlt = str8;
                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.connectionInfoAlt);
                        break;
                    }
                    case KEY_SESSION_INFO: {
                        String str9 = new String(blob);
                        if (str9.equals(intern)) {
                            str9 = null;
                        }
                        // Stored primary session info. Key 31 fills the alt field in the next
                        // case.
                        CoreConfig.sessionInfo = str9;
                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.sessionInfo);
                        break;
                    }
                    case KEY_SESSION_INFO_ALT: {
                        String str10 = new String(blob);
                        if (str10.equals(intern)) {
                            str10 = null;
                        }
                        CoreConfig.sessionInfoAlt = str10;
                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.sessionInfoAlt);
                        break;
                    }
                    case KEY_LAST_REFRESH_TIME:
                        CoreConfig.lastRefreshTime = string.equals(intern) ? 0L : Long.parseLong(string);
                        break;
                    case KEY_SECONDARY_ID:
                        if (string.equals(intern)) {
                            string = null;
                        }
                        CoreConfig.secondaryId = string;
                        break;
                    case KEY_CONFIG_VERSION:
                        // The marker maps to config version 0.
                        CoreConfig.configVersion = string.equals(intern) ? 0 : Integer.parseInt(string);
                        break;
                    case KEY_TERTIARY_ID:
                        if (string.equals(intern)) {
                            string = null;
                        }
                        CoreConfig.tertiaryId = string;
                        break;
                    case KEY_REPORT_INFO: {
                        String str11 = new String(blob);
                        if (str11.equals(intern)) {
                            str11 = null;
                        }
                        CoreConfig.reportInfo = str11;
                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.reportInfo);
                        break;
                    }
                    case KEY_REPORT_INFO_ALT: {
                        String str12 = new String(blob);
                        if (str12.equals(intern)) {
                            str12 = null;
                        }
                        CoreConfig.reportInfoAlt = str12;
                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.reportInfoAlt);
                        break;
                    }
                    case KEY_CHANNEL_TAG:
                        if (string.equals(intern)) {
                            string = null;
                        }
                        CoreConfig.channelTag = string;
                        break;
                    case KEY_EXTRA_TAG:
                        // The argument order is reversed compared with the other cases, but the
                        // result is the same, because string is non-null here.
                        if (intern.equals(string)) {
                            string = null;
                        }
                        CoreConfig.extraTag = string;
                        break;
                    case KEY_ALIAS_DATE:
                        // These later keys have no marker mapping. Text is taken as is, and
                        // numbers are parsed directly, so the marker or any non-number throws at
                        // the parse.
                        CoreConfig.aliasDate = string;
                        break;
                    case KEY_ALIAS_COUNT:
                        CoreConfig.aliasCount = Integer.parseInt(string);
                        break;
                    case KEY_STATS_COUNT:
                        CoreConfig.statsReportCount = Integer.parseInt(string);
                        break;
                    case KEY_STATS_RESET_TIME:
                        CoreConfig.lastStatsResetTime = Long.parseLong(string);
                        break;
                    case KEY_SAVED_DEVICE_INFO:
                        CoreConfig.savedDeviceInfo = string;
                        break;
                    case KEY_SEQ_ID:
                        CoreConfig.curSeqId = Long.parseLong(string);
                        break;
                    case KEY_APP_KEY:
                        CoreConfig.curAppKey = string;
                        break;
                    case KEY_TOKEN:
                        // The token is the only blob in this group, decrypted above and held as a
                        // String.
                        CoreConfig.curToken = new String(blob);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // a failing query or row ends the scan; values read so far are kept
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no session id in the table, the time saved by LocalStore is adopted and written
        // back encrypted. The next load then finds it in the table.
        if (CoreConfig.sessionId == 0) {
            long d = LocalStore.readSavedTime();
            if (d != 0) {
                CoreConfig.sessionId = d;
                saveBlob(sQLiteDatabase, 1, SecurityHelper.encryptBytes(String.valueOf(d).getBytes()));
            }
        }
        // With no client id in the table, the token from LocalStore becomes both client id fields
        // and is written back under key 20.
        if (CoreConfig.clientId == null) {
            String b = LocalStore.readConfigToken();
            if (b != null) {
                CoreConfig.clientIdBackup = b;
                CoreConfig.clientId = b;
                saveBlob(sQLiteDatabase, 20, SecurityHelper.encryptBytes(b.getBytes()));
            }
        }

        if (CoreConfig.clientId == null) {
            long j = CoreConfig.sessionId;
            if (j != 0) {
                // The backup is derived from the session id's decimal text through NameCodec. For
                // example, session 12345 encodes "12345". applySessionId then sets the live state,
                // and CoreConfig.clientId as it leaves it is what gets stored.
                CoreConfig.clientIdBackup = NameCodec.encode(String.valueOf(j));
                CoreConfig.applySessionId(CoreConfig.sessionId);
                saveBlob(sQLiteDatabase, 20, SecurityHelper.encryptBytes(CoreConfig.clientId.getBytes()));
            }
        }

        String str = CoreConfig.clientId;
        // an invalid client id is rebuilt from the session id, or reset when there is none
        if (StringDecoder.decode("").intern().equals(str) || (str != null && !str.matches(StringDecoder.decode("").intern()))) {
            // With a session id, the id is rebuilt through updateSessionId, whose table write is
            // queued and happens later, and the backup is copied from the result. Without one, the
            // reset below happens only in memory.
            if (CoreConfig.sessionId != 0) {
                getInstance().updateSessionId(CoreConfig.sessionId);
                CoreConfig.clientIdBackup = CoreConfig.clientId;
                LocalStore.saveXorKey();
            } else {
                CoreConfig.clientIdBackup = null;
                CoreConfig.clientId = intern;
                CoreConfig.sessionId = 0;
            }
        }
        String str315 = CoreConfig.deviceUuid;
        // A missing or marker UUID is replaced by NameCodec.generate and stored right away, so one
        // generated value persists across loads.
        if (TextUtils.isEmpty(str315) || intern.equals(str315)) {
            CoreConfig.deviceUuid = NameCodec.generate();
            saveBlob(sQLiteDatabase, 14, SecurityHelper.encryptBytes(CoreConfig.deviceUuid.getBytes()));
        }
        String c = LocalStore.readAcFile();
        // The ac file becomes the device id only when none was loaded and the file has more than 5
        // characters. A 6-character file is adopted, and a 5-character one is ignored.
        if (CoreConfig.deviceId == null && c != null && c.length() > 5) {
            CoreConfig.deviceId = c;
            writeString(sQLiteDatabase, 2, c);
        }
        // A missing install id is generated and stored immediately, so the same id is read on the
        // next start.
        if (CoreConfig.installId == null) {
            generateInstallId();
            writeString(sQLiteDatabase, 3, CoreConfig.installId);
            String string2 = CoreConfig.installId;
        }
        if (needsSave) {
            needsSave = false;
            if (!TextUtils.isEmpty(CoreConfig.storageKey)) {
                // The storage key is kept encrypted under the key derived from the package name,
                // which is the form loadStorageKey decrypts.
                saveBlob(sQLiteDatabase, 25, com.igexin.crypto.Rc4.encrypt(CoreConfig.storageKey.getBytes(), NameCodec.encode(CoreConfig.appContext.getPackageName())));
            }
            long w = CoreConfig.sessionId;
            if (w != 0) {
                saveBlob(sQLiteDatabase, 1, SecurityHelper.encryptBytes(String.valueOf(w).getBytes()));
            }
            if (!TextUtils.isEmpty(CoreConfig.clientId)) {
                saveBlob(sQLiteDatabase, 20, SecurityHelper.encryptBytes(CoreConfig.clientId.getBytes()));
            }
            // The device id is written back only when it is longer than 5 characters, the same
            // limit used for the ac file.
            if (!TextUtils.isEmpty(CoreConfig.deviceId) && CoreConfig.deviceId.length() > 5) {
                writeString(sQLiteDatabase, 2, CoreConfig.deviceId);
            }
            if (!TextUtils.isEmpty(CoreConfig.installId)) {
                writeString(sQLiteDatabase, 3, CoreConfig.installId);
            }
            if (!TextUtils.isEmpty(CoreConfig.secondaryId)) {
                writeString(sQLiteDatabase, 46, CoreConfig.secondaryId);
            }
            if (!TextUtils.isEmpty(CoreConfig.channelTag)) {
                writeString(sQLiteDatabase, 51, CoreConfig.channelTag);
            }
            if (!TextUtils.isEmpty(CoreConfig.tertiaryId)) {
                writeString(sQLiteDatabase, 48, CoreConfig.tertiaryId);
            }
        }
    }

    /**
     * Applies the id through CoreConfig.applySessionId and queues a write of the session and
     * client ids plus a LocalStore record. The task reads CoreConfig when it runs, not the
     * argument, so a change made before it runs is what reaches the table.
     */
    public final boolean updateSessionId(long j) {
        CoreConfig.applySessionId(j);
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveBlob(database, 1, SecurityHelper.encryptBytes(String.valueOf(CoreConfig.sessionId).getBytes()));
                ChannelManager.getInstance();
                ChannelManager.saveBlob(database, 20, ChannelManager.encryptString(CoreConfig.clientId));
                LocalStore.saveRecord();
            }
        }, false, true);
    }

    /**
     * There is no equality guard, so every call queues a write. The task stores the captured
     * argument j, not the field.
     */
    public final boolean updateLastPollTime(long j) {
        CoreConfig.lastPollTime = j;
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + j);
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_LAST_POLL_TIME, String.valueOf(j));
            }
        }, false, true);
    }

    /**
     * An unchanged value returns false without queuing anything. For example, calling with the
     * same time twice queues only once. Otherwise the result is submitTask's.
     */
    public final boolean updateLastCheckTime(long j) {
        if (CoreConfig.lastCheckTime == j) {
            return false;
        }
        CoreConfig.lastCheckTime = j;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_LAST_CHECK_TIME, String.valueOf(CoreConfig.lastCheckTime));
            }
        }, false, true);
    }

    /**
     * Disabling also turns LogUtil off at once. Enabling only records the flag, with no call into
     * LogUtil.
     */
    public final boolean updateLogEnabled(boolean z) {
        if (CoreConfig.logEnabled == z) {
            return false;
        }
        CoreConfig.logEnabled = z;
        if (!z) {
            LogUtil.disableLog();
        }
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_LOG_ENABLED, String.valueOf(CoreConfig.logEnabled));
            }
        }, false, true);
    }

    /**
     * Key 6 is KEY_LAST_SYNC_TIME. The task writes the field's value at run time.
     */
    public final boolean updateLastSyncTime(long j) {
        if (CoreConfig.lastSyncTime == j) {
            return false;
        }
        CoreConfig.lastSyncTime = j;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, 6, String.valueOf(CoreConfig.lastSyncTime));
            }
        }, false, true);
    }

    /**
     * Same guard-then-queue pattern, for the last connect time under KEY_LAST_CONNECT_TIME.
     */
    private boolean updateLastConnectTime(long j) {
        if (CoreConfig.lastConnectTime == j) {
            return false;
        }
        CoreConfig.lastConnectTime = j;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_LAST_CONNECT_TIME, String.valueOf(CoreConfig.lastConnectTime));
            }
        }, false, true);
    }

    /**
     * Queues a write of whatever serviceEnabled holds when the task runs. The submit result is
     * dropped.
     */
    private void saveServiceEnabled() {
        TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_SERVICE_ENABLED, String.valueOf(CoreConfig.serviceEnabled));
            }
        }, false, true);
    }

    /**
     * Returns true whenever the value changed, even if submitTask refuses the task, because its
     * result is not used.
     */
    private boolean updateLastReportTime(long j) {
        if (CoreConfig.lastReportTime == j) {
            return false;
        }
        CoreConfig.lastReportTime = j;
        TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_LAST_REPORT_TIME, String.valueOf(CoreConfig.lastReportTime));
            }
        }, false, true);
        return true;
    }

    /**
     * Same guard-then-queue pattern, for the upload time.
     */
    public final boolean updateLastUploadTime(long j) {
        if (CoreConfig.lastUploadTime == j) {
            return false;
        }
        CoreConfig.lastUploadTime = j;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_LAST_UPLOAD_TIME, String.valueOf(CoreConfig.lastUploadTime));
            }
        }, false, true);
    }

    /**
     * Key 32 is KEY_LAST_REFRESH_TIME. An unchanged value returns false.
     */
    public final boolean updateLastRefreshTime(long j) {
        if (CoreConfig.lastRefreshTime == j) {
            return false;
        }
        CoreConfig.lastRefreshTime = j;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, 32, String.valueOf(CoreConfig.lastRefreshTime));
            }
        }, false, true);
    }

    /**
     * No guard. Besides writing key 2, the task refreshes the ac file when it is missing or 5
     * characters or shorter, so a longer file is left unchanged.
     */
    public final boolean updateDeviceId(String str) {
        CoreConfig.deviceId = str;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, 2, CoreConfig.deviceId);
                String c = LocalStore.readAcFile();
                if (c == null || c.length() <= 5) {
                    LocalStore.writeAcFile();
                }
            }
        }, false, true);
    }

    /**
     * No guard. The task stores the retry count CoreConfig holds at run time.
     */
    public final boolean updateRetryCount(int i) {
        CoreConfig.retryCount = i;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_RETRY_COUNT, String.valueOf(CoreConfig.retryCount));
            }
        }, false, true);
    }

    /**
     * The task reads channelTag at run time, so the last value set before it runs is what gets
     * stored.
     */
    private boolean updateChannelTag(String str) {
        CoreConfig.channelTag = str;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_CHANNEL_TAG, CoreConfig.channelTag);
            }
        }, false, true);
    }

    /**
     * Unlike the channel tag, the task writes the captured argument, so each queued call stores
     * its own value in turn.
     */
    private boolean updateExtraTag(String str) {
        CoreConfig.extraTag = str;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_EXTRA_TAG, str);
            }
        }, false, true);
    }

    /**
     * Null or empty aliases return false and change nothing. Others are stored encrypted as a blob
     * under KEY_PENDING_ALIAS.
     */
    public final boolean updatePendingAlias(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        CoreConfig.pendingAlias = str;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveBlob(database, ChannelManager.KEY_PENDING_ALIAS, ChannelManager.encryptString(CoreConfig.pendingAlias));
            }
        }, false, true);
    }

    /**
     * str must be non-null, because str.equals runs first. Returns true when the value changed,
     * whatever submitTask returns.
     */
    private boolean updateTokenTag(String str) {
        if (str.equals(CoreConfig.tokenTag)) {
            return false;
        }
        CoreConfig.tokenTag = str;
        TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_TOKEN_TAG, CoreConfig.tokenTag);
            }
        }, false, true);
        return true;
    }

    /**
     * Writes the given id, not CoreConfig.installId, through InstallIdTask, and does not change
     * the field.
     */
    private boolean saveInstallId(String str) {
        return TaskScheduler.getInstance().submitTask(new InstallIdTask(str), false, true);
    }

    /**
     * Order matters: a fresh install id is generated and queued first, then clearSession zeroes
     * the session and client ids and queues their write, and then the reconnect counter and
     * keep-alive clock are reset.
     */
    public static void resetSession() {
        String str = CoreConfig.clientId;
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + CoreConfig.clientId);
        CoreConfig.installId = null;
        generateInstallId();
        getInstance();
        String installId = CoreConfig.installId;
        TaskScheduler.getInstance().submitTask(new InstallIdTask(installId), false, true);
        getInstance().clearSession();
        CoreConfig.reconnectCount = 0;
        // elapsedRealtime counts from boot and is not affected by wall-clock changes.
        KeepAliveTask.getInstance().lastRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * z selects the alt slot (key 23) over the primary one (key 22). The marker is held as null in
     * memory, but the raw string is stored, and it maps back to null on load. A null str returns
     * false.
     */
    public final boolean updateConnectionInfo(String str, boolean z) {
        if (str == null) {
            return false;
        }
        String intern = StringDecoder.decode("").intern();
        if (z) {
            if (str.equals(CoreConfig.connectionInfoAlt)) {
                return false;
            }
            CoreConfig.connectionInfoAlt = !str.equals(intern) ? str : null;
            return TaskScheduler.getInstance().submitTask(new StorageTask() {
                @Override
                public final void execute() {
                    ChannelManager.getInstance();
                    ChannelManager.saveBlob(database, 23, ChannelManager.encryptString(str));
                }
            }, false, true);
        } else if (str.equals(CoreConfig.connectionInfo)) {
            return false;
        }
        CoreConfig.connectionInfo = !str.equals(intern) ? str : null;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveBlob(database, 22, ChannelManager.encryptString(str));
            }
        }, false, true);
    }

    /**
     * Unlike connection info, empty text is also rejected here. z selects KEY_SESSION_INFO_ALT
     * over KEY_SESSION_INFO.
     */
    public final boolean updateSessionInfo(String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String intern = StringDecoder.decode("").intern();
        if (z) {
            if (str.equals(CoreConfig.sessionInfoAlt)) {
                return false;
            }
            CoreConfig.sessionInfoAlt = !str.equals(intern) ? str : null;
            return TaskScheduler.getInstance().submitTask(new StorageTask() {
                @Override
                public final void execute() {
                    ChannelManager.getInstance();
                    ChannelManager.saveBlob(database, ChannelManager.KEY_SESSION_INFO_ALT, ChannelManager.encryptString(str));
                }
            }, false, true);
        } else if (str.equals(CoreConfig.sessionInfo)) {
            return false;
        }
        CoreConfig.sessionInfo = !str.equals(intern) ? str : null;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveBlob(database, ChannelManager.KEY_SESSION_INFO, ChannelManager.encryptString(str));
            }
        }, false, true);
    }

    public final boolean updateReportInfo(String str, boolean z) {
        if (str == null) {
            return false;
        }
        String str2;
        if (str.equals(StringDecoder.decode("").intern())) {
            str2 = null;
        } else {
            str2 = str;
        }
        // Trace: z true with a new value updates the alt field. z true with the same value falls
        // to the else branch, where z makes it return false. z false with the same primary value
        // returns false. z false with a new value updates the primary field.
        if (z && !TextUtils.equals(CoreConfig.reportInfoAlt, str)) {
            CoreConfig.reportInfoAlt = str2;
        } else {
            if (z || TextUtils.equals(CoreConfig.reportInfo, str)) {
                return false;
            }
            CoreConfig.reportInfo = str2;
        }
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + z + StringDecoder.decode("").intern() + str);
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                // The captured str is stored encrypted, key 50 for the alt slot and 49 for the
                // primary one.
                ChannelManager.saveBlob(database, z ? 50 : 49, ChannelManager.encryptString(str));
            }
        }, false, true);
    }

    /**
     * str must be non-null. An unchanged tag returns false without queuing.
     */
    public final boolean updateVersionTag(String str) {
        if (!str.equals(CoreConfig.versionTag)) {
            CoreConfig.versionTag = str;
            return TaskScheduler.getInstance().submitTask(new StorageTask() {
                @Override
                public final void execute() {
                    ChannelManager.getInstance();
                    ChannelManager.saveString(database, 17, String.valueOf(CoreConfig.versionTag));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * No guard. The task stores the secondary id CoreConfig holds at run time.
     */
    public final boolean updateSecondaryId(String str) {
        CoreConfig.secondaryId = str;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, 46, CoreConfig.secondaryId);
            }
        }, false, true);
    }

    /**
     * No guard. The task stores the tertiary id CoreConfig holds at run time.
     */
    public final boolean updateTertiaryId(String str) {
        CoreConfig.tertiaryId = str;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, 48, CoreConfig.tertiaryId);
            }
        }, false, true);
    }

    /**
     * Only stores the flag. ClockHolder and polling are not touched until loadFromDatabase reads
     * the key again.
     */
    public final boolean savePollingFlag(boolean z) {
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_POLLING_FLAG, String.valueOf(z));
            }
        }, false, true);
    }

    /**
     * Same guard-then-queue pattern, for the config version.
     */
    public final boolean updateConfigVersion(int i) {
        if (CoreConfig.configVersion == i) {
            return false;
        }
        CoreConfig.configVersion = i;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, ChannelManager.KEY_CONFIG_VERSION, String.valueOf(CoreConfig.configVersion));
            }
        }, false, true);
    }

    /**
     * Zeroes the session and puts the decoded marker in as client id before persisting. On the
     * next load, key 20 then reads back as null.
     */
    public final boolean clearSession() {
        CoreConfig.sessionId = 0L;
        CoreConfig.clientId = StringDecoder.decode("").intern();
        return persistIds();
    }

    /**
     * The task writes, in order, the device id, the encrypted session id, and the encrypted client
     * id, all read when it runs, and then backs them up through LocalStore. A null clientId at
     * that time makes encryptString throw.
     */
    public final boolean persistIds() {
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.getInstance();
                ChannelManager.saveString(database, 2, CoreConfig.deviceId);
                ChannelManager.saveBlob(database, 1, ChannelManager.encryptString(String.valueOf(CoreConfig.sessionId)));
                ChannelManager.saveBlob(database, 20, ChannelManager.encryptString(CoreConfig.clientId));
                ChannelManager.backupIds();
            }
        }, false, true);
    }

    /**
     * Returns true only when the flag changed. The queued write's submit result is not checked.
     */
    public final boolean setEnabled(boolean enabled) {
        if (CoreConfig.serviceEnabled == enabled) {
            return false;
        }
        CoreConfig.serviceEnabled = enabled;
        saveServiceEnabled();
        return true;
    }

    /**
     * These setters have no guard. Each updates the field and queues a plain-string write of the
     * captured value through saveValue.
     */
    public final boolean setAliasDate(String date) {
        CoreConfig.aliasDate = date;
        return saveValue(KEY_ALIAS_DATE, date);
    }

    public final boolean setAliasCount(int count) {
        CoreConfig.aliasCount = count;
        return saveValue(KEY_ALIAS_COUNT, String.valueOf(count));
    }

    public final boolean setStatsCount(int count) {
        CoreConfig.statsReportCount = count;
        return saveValue(KEY_STATS_COUNT, String.valueOf(count));
    }

    public final boolean setStatsResetTime(long time) {
        CoreConfig.lastStatsResetTime = time;
        return saveValue(KEY_STATS_RESET_TIME, String.valueOf(time));
    }

    public final boolean setSavedDeviceInfo(String info) {
        CoreConfig.savedDeviceInfo = info;
        return saveValue(KEY_SAVED_DEVICE_INFO, info);
    }

    // takes a new sequence id from the server and keeps the stored connection config
    public final boolean update(long seqId) {
        CoreConfig.curSeqId = seqId;
        return save();
    }

    /**
     * Snapshots the three values at call time, so later changes do not affect this write. A null
     * token leaves its row as it was, while the seq id and app key are always written.
     */
    public final boolean save() {
        final String seqId = String.valueOf(CoreConfig.curSeqId);
        final String appKey = CoreConfig.curAppKey;
        final String token = CoreConfig.curToken;
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.saveString(database, KEY_SEQ_ID, seqId);
                ChannelManager.saveString(database, KEY_APP_KEY, appKey);
                if (token != null) {
                    ChannelManager.saveBlob(database, KEY_TOKEN, ChannelManager.encryptString(token));
                }
            }
        }, false, true);
    }

    /**
     * Writes the captured key and value as plain text, so callers pass already formatted strings.
     */
    private boolean saveValue(int key, String value) {
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ChannelManager.saveString(database, key, value);
            }
        }, false, true);
    }

    /**
     * Nothing is released, because this class holds no database or cursor between calls.
     */
    @Override
    public final void release() {
    }

    /**
     * Writes the core set straight to the given database. The blobs are encrypted with Rc4 under
     * CoreConfig.storageKey, and the key itself is encrypted under the package-name key. clientId
     * and storageKey must be non-null, because getBytes is called on both.
     */
    @Override
    public final void saveToDatabase(SQLiteDatabase sQLiteDatabase) {
        saveBlob(sQLiteDatabase, 1, com.igexin.crypto.Rc4.encrypt(String.valueOf(CoreConfig.sessionId).getBytes(), CoreConfig.storageKey));
        writeString(sQLiteDatabase, 4, String.valueOf(CoreConfig.serviceEnabled));
        writeString(sQLiteDatabase, 8, String.valueOf(CoreConfig.lastConnectTime));
        writeString(sQLiteDatabase, 32, String.valueOf(CoreConfig.lastRefreshTime));
        writeString(sQLiteDatabase, 3, CoreConfig.installId);
        writeString(sQLiteDatabase, 11, String.valueOf(CoreConfig.lastCheckTime));
        writeString(sQLiteDatabase, 12, String.valueOf(CoreConfig.lastReportTime));
        saveBlob(sQLiteDatabase, 20, com.igexin.crypto.Rc4.encrypt(CoreConfig.clientId.getBytes(), CoreConfig.storageKey));
        writeString(sQLiteDatabase, 2, CoreConfig.deviceId);
        saveBlob(sQLiteDatabase, 25, com.igexin.crypto.Rc4.encrypt(CoreConfig.storageKey.getBytes(), NameCodec.encode(CoreConfig.appContext.getPackageName())));
    }

    /**
     * Holds the id fixed at construction, so changes to CoreConfig.installId after submission do
     * not change what gets written.
     */
    private static final class InstallIdTask extends StorageTask {
        private final String installId;

        InstallIdTask(String installId) {
            this.installId = installId;
        }

        @Override
        public final void execute() {
            ChannelManager.getInstance();
            ChannelManager.saveString(database, KEY_INSTALL_ID, installId);
        }
    }

    static {
        LOG_PREFIX = "";
    }
}
