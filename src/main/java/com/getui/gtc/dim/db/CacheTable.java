/*
 * Stores serialized objects under string keys, encrypted and Base64-encoded. saveEntry serializes
 * and encrypts the value, then encodes it. It writes a row holding the key, the current time and
 * the text. Text over the size limit goes to a file in the cache dir, and the row keeps a marker
 * instead. loadEntry reverses this: it queries by key, follows the marker to the file, then
 * decodes, decrypts and deserializes into a CacheEntry with the stored time. Both methods log
 * failures and return null or false instead of throwing.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.config.CacheEntry;
import com.getui.gtc.dim.device.DeviceUtils;
import com.getui.gtc.dim.device.LogHelper;

import java.io.File;

public class CacheTable extends AbstractTable {

    /**
     * 超过该长度的值改存文件
     */
    private static final long CACHE_MAX_VALUE_SIZE = 2087152L;

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null when no row matches or when any step throws.
     */
    public final CacheEntry loadEntry(String key) {
        String keyValue = StringDecoder._se_v1("").intern();
        String timeValue = StringDecoder._se_v1("").intern();
        CacheEntry entry = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(StringDecoder._se_v1("").intern(),
                    new String[]{timeValue, keyValue},
                    StringDecoder._se_v1("").intern(),
                    new String[]{String.valueOf(key)},
                    null, null, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(keyValue));
                long timestamp = cursor.getLong(cursor.getColumnIndex(timeValue));
                cursor.close();
                // 确定数据来源于文件，需要从文件再次解析
                if (!TextUtils.isEmpty(value) && value.equals(StringDecoder._se_v1("").intern())) {
                    // The file name is a digest of the key plus a fixed suffix, built exactly as
                    // in saveEntry, so the key must match exactly.
                    File cacheFile = new File(GtcProvider.context().getCacheDir(),
                            CryptTools.digestToHexString(StringDecoder._se_v1("").intern(),
                                    (key + StringDecoder._se_v1("").intern()).getBytes()));
                    // If the file is missing, the marker text itself is decoded next; the
                    // resulting failure lands in the catch and yields null.
                    if (cacheFile.exists()) {
                        value = new String(DeviceUtils.readFileBytes(cacheFile));
                    }
                }
                byte[] bytes = Base64.decode(value, Base64.DEFAULT);
                Object o = DeviceUtils.deserialize(
                        SecureCryptTools.getInstance().decrypt(bytes));
                // The timestamp is the save time that saveEntry recorded with currentTimeMillis.
                entry = new CacheEntry(o, timestamp);
            }
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns true only when replace gives a result other than -1; any exception gives false.
     */
    public final boolean saveEntry(String key, Object value) {
        try {
            byte[] bytes = DeviceUtils.toBytes(value);
            byte[] encrypt = SecureCryptTools.getInstance().encrypt(bytes);
            String encryptedValue = Base64.encodeToString(encrypt, Base64.DEFAULT);
            // A text of 2,087,153 characters goes to a file, while one of 2,087,152 stays in the
            // row.
            if (encryptedValue.length() > CACHE_MAX_VALUE_SIZE) {
                // 文件存储
                File cacheFile = new File(GtcProvider.context().getCacheDir(),
                        CryptTools.digestToHexString(StringDecoder._se_v1("").intern(),
                                (key + StringDecoder._se_v1("").intern()).getBytes()));
                // The file is written before the row, so if writing throws, no row is stored.
                DeviceUtils.writeBytesToFile(encryptedValue.getBytes(), cacheFile);
                // The row then holds only the marker that loadEntry checks for.
                encryptedValue = StringDecoder._se_v1("").intern();
            }
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder._se_v1("").intern(), key);
            cv.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            cv.put(StringDecoder._se_v1("").intern(), encryptedValue);
            return replace(null, cv) != -1;
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
            return false;
        }
    }
}
