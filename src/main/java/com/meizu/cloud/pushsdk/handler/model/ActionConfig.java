/*
 * Holds one named action setting (name, value, on/off flag, group, extra) that can be built from a
 * JSON object with fromJson or passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must write and read the five fields in the same order. CREATOR uses
 * that constructor to rebuild instances from a Parcel.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionConfig implements Parcelable {
    private String name;
    private String value;
    /**
     * Stays false unless fromJson finds the enabled key or setEnabled is called; in the Parcel
     * form it is stored as one byte.
     */
    private boolean enabled = false;  //default config off
    private String group;
    private String extra;

    public ActionConfig(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: name, value, enabled byte,
     * group, extra. Any byte other than 0 counts as enabled.
     */
    public ActionConfig(Parcel in){
        name = in.readString();
        value = in.readString();
        enabled = in.readByte() != 0;
        group = in.readString();
        extra = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getGroup() {
        return group;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, since reordering or inserting a field here
        // makes the reader take the wrong values.
        dest.writeString(name);
        dest.writeString(value);
        dest.writeByte((byte)(enabled ? 1 : 0));
        dest.writeString(group);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<ActionConfig> CREATOR = new Creator<ActionConfig>() {
        @Override
        public ActionConfig createFromParcel(Parcel source) {
            return new ActionConfig(source);
        }

        @Override
        public ActionConfig[] newArray(int size) {
            return new ActionConfig[size];
        }
    };

    /**
     * Copies only name, value and enabled from the JSON, so group and extra are never filled here.
     * It never returns null: a null object or a parse error still returns a config holding
     * whatever fields were set before it, and the problem is only logged.
     */
    public static ActionConfig fromJson(JSONObject action){
        String ENABLED = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String VALUE = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String NAME = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        ActionConfig config = new ActionConfig();
        String tag = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String errorMsg = null;
        try {
            if (action != null) {
                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // the field at its default.
                if(!action.isNull(NAME)){
                    config.setName(action.getString(NAME));
                }
                if(!action.isNull(VALUE)){
                    config.setValue(action.getString(VALUE));
                }
                if(!action.isNull(ENABLED)){
                    config.setEnabled(action.getInt(ENABLED)==0?true:false);
                }
            }else{  //如果没有对应action字段则说明action使用默认值
                errorMsg = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
            }
        }catch (JSONException e){
            // Fields set before the failing getter keep their values, so a bad enabled entry still
            // leaves name and value set.
            errorMsg = apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + e.getMessage();
        }
        if(errorMsg != null) {
            DebugLogger.e(tag, errorMsg);
        }
        return config;
    }

    @Override
    public String toString() {
        // Builds a debug string that places each field after a fixed string from StringDecoder.
        // Null fields print as "null".
        return apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + name + "" + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + value + "" +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + enabled + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + group + "" + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + extra + "";
    }
}
