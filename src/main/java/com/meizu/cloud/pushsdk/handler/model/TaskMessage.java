/*
 * Holds a task result as a Parcelable: a status integer read from a JSON string, a push id, and a
 * PayloadEnvelope built from three extra strings. The parcel constructor and writeToParcel use the
 * same field order (envelope, push id, status), because Parcel reads values by position. CREATOR
 * rebuilds instances through that parcel constructor.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskMessage implements Parcelable {
    private PayloadEnvelope extraInfo;
    private String pushId;
    /**
     * Remains 0 when the JSON lacks the key, holds null for it, or fails to parse.
     */
    private int status;

    public TaskMessage(String json, String pushId, String extraInfoFirst, String extraInfoSecond, String extraInfoThird) {
        String statusKey = StringDecoder._se_v1("").intern();
        this.pushId = pushId;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // isNull is true for both a missing key and an explicit JSON null, so getInt is
            // reached only with a value present. A non-numeric value makes getInt throw
            // JSONException, which the catch below logs.
            if (!jsonObject.isNull(statusKey)) {
                this.status = jsonObject.getInt(statusKey);
            }
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        }
        // Built outside the try, so the envelope and push id are set even when the JSON is
        // malformed.
        this.extraInfo = new PayloadEnvelope(extraInfoFirst, extraInfoSecond, extraInfoThird);
    }

    public PayloadEnvelope getExtraInfo() {
        return this.extraInfo;
    }

    public int getStatus() {
        return this.status;
    }

    public String getPushId() {
        return this.pushId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.extraInfo
                + StringDecoder._se_v1("").intern() + this.pushId + ""
                + StringDecoder._se_v1("").intern() + this.status
                + "";
    }

    public TaskMessage(Parcel parcel) {
        // PayloadEnvelope's class loader lets readParcelable instantiate it, and a null written
        // envelope reads back as null.
        this.extraInfo = (PayloadEnvelope) parcel.readParcelable(PayloadEnvelope.class.getClassLoader());
        this.pushId = parcel.readString();
        this.status = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must stay in step with the parcel constructor above; swapping two writes
        // would misread every later field.
        parcel.writeParcelable(this.extraInfo, flags);
        parcel.writeString(this.pushId);
        parcel.writeInt(this.status);
    }

    public static final Creator<TaskMessage> CREATOR = new Creator<TaskMessage>() {

        @Override
        public TaskMessage createFromParcel(Parcel parcel) {
            return new TaskMessage(parcel);
        }

        @Override
        public TaskMessage[] newArray(int size) {
            return new TaskMessage[size];
        }
    };
}
