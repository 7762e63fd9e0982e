/*
 * Holds one push message in two layers: routing fields (packages, device, task, sequence,
 * timestamp, report delay) and display fields that readContent fills from the JSON text in
 * notificationMessage. The first parse overload is the main entry point, and the Parcelable
 * CREATOR uses it too. Only the routing fields and the raw content travel through a Parcel, and
 * the display fields are rebuilt on the receiving side. The second overload builds a message from
 * the former MPushMessage form, which has no content text to reread.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A push message: where it comes from and goes to, and what its JSON content says to show and do. */
public class MessageV3 implements Parcelable {
    private String packageName;
    private String uploadDataPackageName;
    private String pushTimestamp;
    private String deviceId;
    private String taskId;
    /**
     * The raw JSON content as received. After a parcel round trip it is the only source of the
     * display fields, and NotificationInfo reads it again for the notification id and key.
     */
    private String notificationMessage;
    private String seqId;
    private boolean whiteList;
    private long delayedReportMillis;

    /**
     * Title, content, activity and web URL start as empty strings, so a message without content
     * returns "" for them rather than null.
     */
    private String title = "";
    private String content = "";
    private int clickType;
    private String activity = "";
    private String webUrl = "";
    /**
     * These stay null when their keys are absent, because readContent passes null as the fallback
     * for them.
     */
    private String uriPackageName;
    private String selfDefineContent;
    private Map<String, String> paramsMap;
    private NotificationStyle notificationStyle;
    private TimeDisplaySetting timeDisplaySetting;
    private BrightRemindSetting brightRemindSetting;
    private AdvertisementOption advertisementOption;

    public MessageV3() {
    }

    /**
     * Copies every routing field unchanged. Only when content is non-empty does it then parse the
     * content for the display fields.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp,
            String deviceId, String taskId, String content, String seqId, boolean whiteList,
            long delayedReportMillis) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        message.pushTimestamp = pushTimestamp;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.notificationMessage = content;
        message.seqId = seqId;
        message.whiteList = whiteList;
        message.delayedReportMillis = delayedReportMillis;
        if (!TextUtils.isEmpty(content)) {
            try {
                // Content that is not a JSON object throws in the JSONObject constructor before
                // any display field is set. The error is logged and the message is still returned
                // with its routing fields.
                message.readContent(new JSONObject(content));
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
        return message;
    }

    // A message of the former serializable form.
    public static MessageV3 parse(String uploadDataPackageName, String deviceId, String taskId,
            MPushMessage pushMessage) {
        // The push timestamp, sequence id and content text stay null, whiteList stays false and
        // delayedReportMillis stays 0. The package name comes from the MPushMessage, but its task
        // id is not read; the taskId argument is used instead.
        MessageV3 message = new MessageV3();
        message.packageName = pushMessage.getPackageName();
        message.uploadDataPackageName = uploadDataPackageName;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.title = pushMessage.getTitle();
        message.content = pushMessage.getContent();
        message.clickType = pushMessage.getClickType();
        message.paramsMap = pushMessage.getParams();
        return message;
    }

    // The params object as a map, or null without one.
    static Map<String, String> readParams(JSONObject params) {
        if (params == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text, so a number 5 is stored as the string "5".
            map.put(key, params.optString(key));
        }
        return map;
    }

    /**
     * Each read uses an opt method, so a missing key gives an empty string, 0 or false instead of
     * failing. Each nested setting object is built only when its JSON object is present, otherwise
     * its getter returns null.
     */
    private void readContent(JSONObject json) throws JSONException {
        title = json.optString(StringDecoder._se_v1("").intern());
        content = json.optString(StringDecoder._se_v1("").intern());
        clickType = json.optInt(StringDecoder._se_v1("").intern());
        activity = json.optString(StringDecoder._se_v1("").intern());
        webUrl = json.optString(StringDecoder._se_v1("").intern());
        uriPackageName = json.optString(StringDecoder._se_v1("").intern(), null);
        selfDefineContent = json.optString(StringDecoder._se_v1("").intern(), null);
        // paramsMap is null when the content has no params object.
        paramsMap = readParams(json.optJSONObject(StringDecoder._se_v1("").intern()));
        JSONObject style = json.optJSONObject(StringDecoder._se_v1("").intern());
        if (style != null) {
            notificationStyle = new NotificationStyle(style.optInt(StringDecoder._se_v1("").intern()),
                    style.optInt(StringDecoder._se_v1("").intern()));
        }
        JSONObject time = json.optJSONObject(StringDecoder._se_v1("").intern());
        if (time != null) {
            timeDisplaySetting = new TimeDisplaySetting(time.optBoolean(StringDecoder._se_v1("").intern()),
                    time.optString(StringDecoder._se_v1("").intern()), time.optString(StringDecoder._se_v1("").intern()));
        }
        JSONObject bright = json.optJSONObject(StringDecoder._se_v1("").intern());
        if (bright != null) {
            brightRemindSetting = new BrightRemindSetting(bright.optBoolean(StringDecoder._se_v1("").intern()));
        }
        JSONObject advertisement = json.optJSONObject(StringDecoder._se_v1("").intern());
        if (advertisement != null) {
            advertisementOption = new AdvertisementOption(advertisement.optString(StringDecoder._se_v1("").intern()),
                    advertisement.optString(StringDecoder._se_v1("").intern()));
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getSeqId() {
        return seqId;
    }

    public boolean isWhiteList() {
        return whiteList;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getSelfDefineContent() {
        return selfDefineContent;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the routing fields and the raw content, in the exact order CREATOR reads them
     * back. A new field has to be added in both places in step, or later reads shift onto the
     * wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(pushTimestamp);
        dest.writeString(deviceId);
        dest.writeString(taskId);
        dest.writeString(notificationMessage);
        dest.writeString(seqId);
        // The boolean is written as an int, 1 for true, and read back as readInt() == 1.
        dest.writeInt(whiteList ? 1 : 0);
        dest.writeLong(delayedReportMillis);
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order. Going
            // through parse rebuilds the display fields from the content text.
            return parse(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readInt() == 1, in.readLong());
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    @Override
    public String toString() {
        // Shows the task, sequence, packages and the display title, content and click type. The
        // raw JSON content is left out.
        return "MessageV3{taskId=" + taskId + ", seqId=" + seqId + ", package=" + packageName + ", upload="
                + uploadDataPackageName + ", title=" + title + ", content=" + content + ", clickType=" + clickType + "}";
    }

    /** The notification template: base style and inner layout codes. */
    public static class NotificationStyle {
        /**
         * Ints read with optInt from the style object, so a missing key gives 0.
         */
        private final int baseStyle;
        private final int innerStyle;

        NotificationStyle(int baseStyle, int innerStyle) {
            this.baseStyle = baseStyle;
            this.innerStyle = innerStyle;
        }

        public int getBaseStyle() {
            return baseStyle;
        }

        public int getInnerStyle() {
            return innerStyle;
        }
    }

    /** The time window (epoch milliseconds as text) in which the notification may show. */
    public static class TimeDisplaySetting {
        private final boolean timeDisplay;
        /**
         * Kept as text exactly as the content gives them; nothing in this class parses or checks
         * them.
         */
        private final String startShowTime;
        private final String endShowTime;

        TimeDisplaySetting(boolean timeDisplay, String startShowTime, String endShowTime) {
            this.timeDisplay = timeDisplay;
            this.startShowTime = startShowTime;
            this.endShowTime = endShowTime;
        }

        public boolean isTimeDisplay() {
            return timeDisplay;
        }

        public String getStartShowTime() {
            return startShowTime;
        }

        public String getEndShowTime() {
            return endShowTime;
        }
    }

    /** Whether the notification should wait for the screen to be on. */
    public static class BrightRemindSetting {
        private final boolean brightRemind;

        BrightRemindSetting(boolean brightRemind) {
            this.brightRemind = brightRemind;
        }

        public boolean getIsBrightRemind() {
            return brightRemind;
        }
    }

    /** The advertised package and the package whose install the ad asks for. */
    public static class AdvertisementOption {
        private final String adPackage;
        private final String adInstallPackage;

        AdvertisementOption(String adPackage, String adInstallPackage) {
            this.adPackage = adPackage;
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdPackage() {
            return adPackage;
        }

        public String getAdInstallPackage() {
            return adInstallPackage;
        }
    }
}
