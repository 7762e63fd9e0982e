/*
 * Queries a content provider off the main thread at a stored URI and reads one column from the
 * first row. A value that is found is passed to OtaUpdateManager, saved in PreferenceStore under
 * the package name along with the current time, and returned as the task result. An empty URI, a
 * null cursor or an empty cursor gives a null result. Exceptions are logged instead of being
 * thrown.
 */
package com.huawei.updatesdk.grs;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.storage.PreferenceStore;

public class UriQueryTask extends AsyncTask<Void, Void, String> {
    private String packageName;
    private String uri;

    /**
     * packageName is used only as the key for the stored query time and result.
     */
    public UriQueryTask(String uri, String packageName) {
        this.uri = uri;
        this.packageName = packageName;
    }

    @Override
    public String doInBackground(Void... args) {
        String message = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        String result = null;
        // An empty URI returns before any query is made, so nothing is stored or logged.
        if (TextUtils.isEmpty(this.uri)) {
            return null;
        }
        Uri uri2 = Uri.parse(this.uri);
        Cursor cursor = null;
        try {
            cursor = SdkContext.getInstance().getContext().getContentResolver().query(uri2, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read, and its value is pushed to OtaUpdateManager before
                // the time and value are stored together.
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("").intern()));
                    OtaUpdateManager.getInstance().setResult(result);
                    PreferenceStore.getInstance().putQueryTime(this.packageName, System.currentTimeMillis());
                    PreferenceStore.getInstance().putQueryResult(this.packageName, result);
                } else {
                    UpdateLog.logError(tag, StringDecoder.decode("").intern());
                }
            } else {
                UpdateLog.logError(tag, StringDecoder.decode("").intern());
            }
            if (cursor == null) {
                return result;
            }
            // A failure while closing is only logged, so the value already read is still returned.
            try {
                cursor.close();
                return result;
            } catch (Exception e) {
                HiLogger.log(tag, message);
                return result;
            }
        } catch (Exception e2) {
            UpdateLog.logError(tag, StringDecoder.decode("").intern() + e2.toString());
            if (cursor == null) {
                return result;
            }
            try {
                cursor.close();
                return result;
            } catch (Exception e3) {
                HiLogger.log(tag, message);
                return result;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    HiLogger.log(tag, message);
                }
            }
            throw th;
        }
    }
}
