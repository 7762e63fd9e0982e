/*
 * Gathers device, app and SDK identity values into one report and serializes them to JSON. The
 * constructor takes most values from CoreConfig, Build and PackageUtil, including the timestamp.
 * toJson then reads those fields and adds more values it fetches at call time from PackageUtil,
 * CoreConfig, SessionHelper, PushSupportChecker and NameCodec. It nests the body inside a wrapper
 * object that also carries the timestamp.
 */
package com.igexin.push.core.bean;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.NameCodec;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.SessionHelper;
import com.igexin.push.util.PackageUtil;
import com.igexin.push.util.PushSupportChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoReport {
    public String clientVersion;
    public String appId;
    public String channel;
    public String imei;
    public String header = StringDecoder._se_v1("").intern();
    public String sessionId;
    public String sdkVersion;
    public String model;
    public String userAgent;
    public String pushToken;
    public String deviceId;
    public String networkType;
    public String osVersion;
    public String brand;
    public String packageName;
    public String appVersion;
    public String androidId;
    // No platform API hands these to an app (IMSI from API 29, MAC from API 23, OAID only via vendor SDKs): left null
    public String imsi;
    public String mac;
    public String oaid;
    public long timestamp;

    public DeviceInfoReport() {
        // header keeps its initializer value unless CoreConfig has a suffix. If it does, a
        // separator string and the suffix are appended.
        if (CoreConfig.headerSuffix != null) {
            this.header = this.header + StringDecoder._se_v1("").intern() + CoreConfig.headerSuffix;
        }
        this.deviceId = StringDecoder._se_v1("").intern();
        this.appId = CoreConfig.appId;
        this.clientVersion = CoreConfig.clientVersion;
        this.sdkVersion = CoreConfig.sdkVersion;
        this.channel = CoreConfig.channel;
        this.networkType = StringDecoder._se_v1("").intern();
        this.osVersion = StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE;
        this.imei = StringDecoder._se_v1("").intern();
        this.pushToken = CoreConfig.pushToken;
        // Taken at construction, so the timestamp toJson writes is when the report was built, not
        // when it was serialized.
        this.timestamp = System.currentTimeMillis();
        this.brand = CoreConfig.brand;
        this.model = CoreConfig.model;
        this.userAgent = CoreConfig.userAgent;
        this.packageName = CoreConfig.packageName;
        this.appVersion = PackageUtil.getPackageDetail();
        // androidId is filled from readKeySeed. sessionId is never set here and stays null unless
        // assigned from outside.
        this.androidId = PackageUtil.readKeySeed();
    }

    // Builds the report body and wraps it in an outer object together with the timestamp.
    private static String toJson(DeviceInfoReport report) throws JSONException {
        JSONObject json = new JSONObject();
        Object value = report.channel;
        String text = "";
        // Null fields become empty strings because JSONObject.put with a null value removes the
        // key instead of storing it. This keeps each of these keys present.
        if(value == null) {
            value = text;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.appId;
        if(value == null) {
            value = text;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.clientVersion;
        if(value == null) {
            value = text;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.sdkVersion;
        if(value == null) {
            value = text;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.deviceId;
        if(value == null) {
            value = text;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.header;
        if(value == null) {
            value = text;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        value = report.imei;
        if(value == null) {
            value = text;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        // The push token is prefixed with a constant string. A null token still produces the key,
        // holding only the prefix.
        text = new StringBuilder(StringDecoder._se_v1("").intern()).append(report.pushToken != null?report.pushToken:"").toString();
        json.put(StringDecoder._se_v1("").intern(), text);
        value = report.brand;
        if(value == null) {
            value = "";
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.model;
        if(value == null) {
            value = "";
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.osVersion;
        if(value == null) {
            value = "";
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = report.sessionId;
        if(value == null) {
            value = "";
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        // Label and detail are fetched again here rather than read from appVersion. A null return
        // leaves the key out.
        text = PackageUtil.getPackageLabel();
        json.put(StringDecoder._se_v1("").intern(), text);
        text = PackageUtil.getPackageDetail();
        json.put(StringDecoder._se_v1("").intern(), text);
        text = "";
        value = text;
        // TextUtils.isEmpty covers both null and "", so either case writes an empty string.
        if(!TextUtils.isEmpty(report.userAgent)) {
            value = report.userAgent;
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        // Taken from CoreConfig at call time, not from the report.
        text = CoreConfig.reportExtra;
        value = text;
        if(text == null) {
            value = "";
        }

        json.put(StringDecoder._se_v1("").intern(), value);
        value = SessionHelper.Holder.getInstance().resolve(CoreConfig.context).getName();
        // Calling equals on the constant means a null name does not throw. The key is written only
        // when the name differs from the default.
        if(!CoreConstants.defaultName.equals(value)) {
            json.put(StringDecoder._se_v1("").intern(), value);
        }

        SessionHelper.Holder.getInstance();
        text = SessionHelper.getSessionInfo(CoreConfig.context);
        json.put(StringDecoder._se_v1("").intern(), text);
        int flag;
        // Availability is sent as the int 1 or 0 rather than a JSON boolean.
        if(PushSupportChecker.isManufacturePushAvailable(CoreConfig.context)) {
            flag = 1;
        } else {
            flag = 0;
        }

        json.put(StringDecoder._se_v1("").intern(), flag);
        // replaceAll treats its first argument as a regular expression, so every match is stripped
        // from the converted client info.
        value = NameCodec.convert(CoreConfig.clientInfo, "").replaceAll(StringDecoder._se_v1("").intern(), "");
        json.put(StringDecoder._se_v1("").intern(), value);
        // The body is nested inside this wrapper, next to a fixed entry and the construction
        // timestamp, which is written as a decimal string.
        JSONObject wrapper = new JSONObject();
        wrapper.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        text = String.valueOf(report.timestamp);
        wrapper.put(StringDecoder._se_v1("").intern(), text);
        wrapper.put("", json);
        return wrapper.toString();
    }
}
