/*
 * Reads one encrypted value from an on-device SQLite database, and only when that database file
 * already exists. A lazily created static DbHelper opens the database. readValue queries a single
 * blob column with a fixed selection and decrypts the blob with KeyedCipher. It then closes the
 * cursor and the database before returning. Any failure is logged and yields null.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.crypt.CipherUtils;
import com.getui.gtc.util.crypt.KeyedCipher;
import com.getui.gtc.log.GtcLogger;

public final class DbStorage {
    private static DbHelper dbHelper;

    /**
     * 读取数据库配置
     */
    public static String readValue(Context context) {
        //数据库不存在时直接返回null
        if (context.getDatabasePath(StringDecoder._se_v1("").intern()).exists()) {
            // The helper is built once and cached in the static field; later calls reuse it, along
            // with the context it was first given.
            if (null == dbHelper) {
                dbHelper = new DbHelper(context);
            }

            byte[] data = null;
            String value = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query(StringDecoder._se_v1("").intern(),
                        new String[]{StringDecoder._se_v1("").intern()},
                        StringDecoder._se_v1("").intern(),
                        new String[]{StringDecoder._se_v1("").intern()},
                        null, null, null);

                // Only the first matching row is read; index 0 is the single column that was
                // requested.
                if (null != cursor && cursor.moveToNext()) {
                    data = cursor.getBlob(0);
                    if (null != data) {
                        // The key is the hex digest of this app's package name; the decrypted
                        // bytes become a string in the platform default charset.
                        data = KeyedCipher.decrypt(data, CipherUtils.digestHex(context.getPackageName()));
                        value = new String(data);
                    }
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != db) {
                    db.close();
                }
            }
            return value;
        }
        return null;
    }

    public static final class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            // With version 5 and empty onCreate and onUpgrade, the helper never creates or
            // migrates tables, so the query only works if the table already exists; otherwise the
            // exception is logged and null is returned.
            super(context, StringDecoder._se_v1("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
