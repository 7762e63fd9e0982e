/*
 * Holds a push strategy read from a JSON string (a count, an enabled flag and a list of tags)
 * together with a PayloadEnvelope built from the type, task id and app id. It is carried across
 * Android components as a Parcelable. The raw JSON is kept alongside the parsed fields.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStrategy implements Parcelable {
    private int count;
    private boolean enabled;
    /**
     * Null when the JSON has no tags key or parsing fails before reaching it; otherwise holds the
     * array's strings in their order.
     */
    private List<String> tags;
    private String json;
    private PayloadEnvelope info;

    public PushStrategy(String json, String type, String taskId, String appId) {
        String TAGS = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String ENABLED = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String COUNT = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        // Saved before parsing so the raw text is kept even when parsing fails.
        this.json = json;
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (!jsonObject.isNull(COUNT)) {
                count = jsonObject.getInt(COUNT);
            }
            if (!jsonObject.isNull(ENABLED)) {
                enabled = jsonObject.getBoolean(ENABLED);
            }
            if (!jsonObject.isNull(TAGS)) {
                JSONArray array = jsonObject.getJSONArray(TAGS);
                tags = new ArrayList<>();
                for (int i = 0; i < array.length(); i++){
                    tags.add(array.getString(i));
                }
            }
        } catch (JSONException e){
            // Fields parsed before the error keep their values. For example, a valid count with a
            // non-boolean enabled leaves count set, enabled false and tags null.
            DebugLogger.e(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + e.getMessage());
        }
        // Built after the try, so info is set even when the JSON is malformed.
        info = new PayloadEnvelope(type, taskId, appId);
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public PayloadEnvelope getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeByte((byte)(enabled ? 1 : 0));
        // A null tags list is written as a null list, and createStringArrayList returns it as
        // null.
        dest.writeStringList(tags);
        dest.writeParcelable(info, flags);
        dest.writeString(json);
    }

    /**
     * Reads in write order: count, enabled byte, tags, info, json. PayloadEnvelope's class loader
     * is passed so that readParcelable can find that class.
     */
    public PushStrategy(Parcel in) {
        count = in.readInt();
        enabled = in.readByte() != 0;
        tags = in.createStringArrayList();
        info = in.readParcelable(PayloadEnvelope.class.getClassLoader());
        json = in.readString();
    }

    @Override
    public String toString() {
        return apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + count +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + enabled +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + tags +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + info +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + json + "";
    }

    public static final Creator<PushStrategy> CREATOR = new Creator<PushStrategy>() {
        @Override
        public PushStrategy createFromParcel(Parcel in) {
            return new PushStrategy(in);
        }

        @Override
        public PushStrategy[] newArray(int size) {
            return new PushStrategy[size];
        }
    };
}
