/*
 * HTTP upload task that sends a byte array wrapped in JSON. buildPayload puts the
 * DnsResolver-encoded data, the mode number and CoreConfig.uploadId into requestData. onSuccess
 * parses the JSON reply and proceeds only if a result field equals the expected value. It then
 * sets success, and in mode 10 clears LocalStore's saved data.
 */
package com.igexin.push.core.task;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.DnsResolver;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.e.http.TaskData;
import com.igexin.push.util.LocalStore;

import org.json.JSONObject;

public final class BiUploadTask extends TaskData {
    public static final String EMPTY = "";
    public boolean success;
    private boolean needsCleanup = false;
    private int mode;

    /**
     * The public constructor always uses mode 10 with the caller's URL. The private one takes any
     * mode and the service URL from SDKUrlConfig.
     */
    public BiUploadTask(String url, byte[] data) {
        super(url);
        this.mode = 10;
        buildPayload(data, 10);
    }

    private BiUploadTask(byte[] data, int mode) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        this.mode = mode;
        buildPayload(data, mode);
    }

    /**
     * If building the JSON or the charset conversion throws, requestData is left unset.
     */
    private void buildPayload(byte[] data, int mode) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern());
            payload.put(StringDecoder._se_v1(EMPTY).intern(), String.valueOf(mode));
            payload.put(StringDecoder._se_v1(EMPTY).intern(), CoreConfig.uploadId);
            payload.put(StringDecoder._se_v1(EMPTY).intern(), new String(DnsResolver.encode(data), StringDecoder._se_v1(EMPTY).intern()));
            this.requestData = payload.toString().getBytes();
        } catch (Exception ignored) {
        }
    }

    @Override // com.igexin.push.e.http.TaskData
    public final int getTaskType() {
        // Returns task type 0.
        return 0;
    }

    @Override // com.igexin.push.e.http.TaskData
    public final void onSuccess(byte[] bytes) {
        byte status;
        try {
            JSONObject jSONObject = new JSONObject(new String(bytes));
            String resultKey = StringDecoder._se_v1(EMPTY).intern();
            if (jSONObject.has(resultKey) && StringDecoder._se_v1(EMPTY).intern().equals(jSONObject.getString(resultKey))) {
                status = 1;
            } else {
                return;
            }

            // status can only be 1 here, so success becomes true.
            success = status == 1;
            if (mode == 10) {
                LocalStore.clearSavedData();
            }
            if (needsCleanup) {
                ContentValues values = new ContentValues();
                String[] columns = new String[1];
                values.put(columns[0] = StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern());
                ConnectionConfig.Holder.getInstance().dbHelper.update(StringDecoder._se_v1(EMPTY).intern(), values, columns, new String[]{StringDecoder._se_v1(EMPTY).intern()});
                ChannelManager channelManager = ChannelManager.getInstance();
                channelManager.updateLastUploadTime(System.currentTimeMillis());
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
