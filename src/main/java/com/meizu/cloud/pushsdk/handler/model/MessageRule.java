/*
 * Decides whether an incoming MessageV3 satisfies a filter rule given as a JSON string, and reads
 * a value out of a message's notification JSON. matches parses the rule with parse, then checks
 * expiry, the title and content keywords, the task id and finally a type-specific match value. It
 * stops at the first failure and logs its reason. Field defaults act as wildcards: empty keywords
 * match any text and a task id of "-1" matches any task. Extra is a separate small holder that
 * reads name, value and url from its own JSON string.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRule {
    /**
     * Seconds since the epoch, compared with the current time. It defaults to 0, so a rule without
     * this key is always treated as expired.
     */
    private int expireTime;
    /**
     * "-1" is the wildcard value for which matches skips the task id comparison.
     */
    private String taskId = String.valueOf(-1);
    private String titleKeyword = "";
    private String contentKeyword = "";
    /**
     * -1 makes matches reject the message even when all earlier checks pass.
     */
    private int type = -1;
    private String matchValue = "";

    /**
     * Never throws: a malformed string or a wrong value type is caught and logged, and the rule is
     * returned with the fields read so far. For example, bad JSON gives expireTime 0 and type -1,
     * which matches rejects.
     */
    private static MessageRule parse(String ruleJson){
        String MATCH_VALUE = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String TYPE = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String CONTENT_KEYWORK = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String TITLE_KEYWORK = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String TASK_ID = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String EXPIRE_TIME = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        MessageRule rule = new MessageRule();
        try {
            JSONObject root = new JSONObject(ruleJson);
            if(!root.isNull(EXPIRE_TIME)){
                rule.setExpireTime(root.getInt(EXPIRE_TIME));
            }
            if(!root.isNull(TASK_ID)){
                rule.setTaskId(root.getString(TASK_ID));
            }
            if(!root.isNull(TITLE_KEYWORK)){
                rule.setTitleKeyword(root.getString(TITLE_KEYWORK));
            }
            if(!root.isNull(CONTENT_KEYWORK)){
                rule.setContentKeyword(root.getString(CONTENT_KEYWORK));
            }
            if(!root.isNull(TYPE)){
                rule.setType(root.getInt(TYPE));
            }
            if(!root.isNull(MATCH_VALUE)){
                rule.setMatchValue(root.getString(MATCH_VALUE));
            }
        } catch (Exception e) {
            DebugLogger.e(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return rule;
    }

    /**
     * 解析messageV3的通知消息字段
     * @param message 需要解析的message
     * @return 如果没有对应的value返回null
     */
    public static String parseExtra(MessageV3 message) {
        String KEY = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String VALUE = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String TAG = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        // The lookup takes two paths. It first reads a nested section object, then the entry under
        // KEY inside it, then the VALUE string inside that entry. If this yields nothing, it reads
        // the VALUE key straight from the top level. Returns null when extra is empty or neither
        // path finds a value.
        String extra = message.getNotificationMessage();
        String value = null;
        if(!TextUtils.isEmpty(extra)) {
            try {
                JSONObject root = new JSONObject(extra);
                // getJSONObject throws when the section is missing, which jumps to the catch and
                // then to the top-level fallback in finally.
                JSONObject section = root.getJSONObject(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
                if(!section.isNull(KEY)) {
                    JSONObject entry = section.getJSONObject(KEY);
                    if(!entry.isNull(VALUE))
                        value = entry.getString(VALUE);
                }
            } catch (JSONException e) {
                DebugLogger.e(TAG, apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                // fall back to reading the value from the top level
                if(TextUtils.isEmpty(value)) {
                    try {
                        value = new JSONObject(extra).getString(VALUE);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
        DebugLogger.i(TAG, apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + value);
        return value;
    }

    /**
     * Holds name, value and url parsed from a JSON string. Each stays null when the string is
     * empty, the key is missing or null, or parsing fails before reaching it.
     */
    public static class Extra {
        public String name;
        public String value;
        public String url;

        public Extra(String extra) {
            String KEY_URL = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
            String KEY_VALUE = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
            String KEY_NAME = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();

            if (TextUtils.isEmpty(extra))
                return;

            try {
                JSONObject json = new JSONObject(extra);
                if (!json.isNull(KEY_NAME))
                    setName(json.getString(KEY_NAME));
                if (!json.isNull(KEY_VALUE))
                    setValue(json.getString(KEY_VALUE));
                if (!json.isNull(KEY_URL))
                    setUrl(json.getString(KEY_URL));
            } catch (JSONException e) {
                DebugLogger.e(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + name + "" +
                    apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + value + "" +
                    apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + url + "";
        }
    }

    public static boolean matches(String rule, MessageV3 message) {
        MessageRule r = parse(rule);
        String ruleInfo = apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + r;
        String TAG = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        DebugLogger.e(TAG, ruleInfo);
        String errors = null;
        // Expiry is checked in whole seconds. With expireTime 150 and the clock at 150,999 ms, 150
        // is not greater than 150, so the rule is still live; at 151,000 ms it has expired.
        if (System.currentTimeMillis() / 1000 > r.getExpireTime()) {
            errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        } else if (!message.getTitle().contains(r.getTitleKeyword())) {
            errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        } else if (!message.getContent().contains(r.getContentKeyword())) {
            errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        } else if (!String.valueOf(-1).equals(r.getTaskId())
                && !r.getTaskId().equals(message.getTaskId())) {
            errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        } else {
            // The type selects where matchValue is searched: 1 searches the activity, 2 the web
            // URL, 3 the self-defined content of an MzPushMessage built from this message. -1
            // always fails, and any other type passes with no further check.
            switch (r.getType()) {
                case -1:
                    errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
                    break;
                case 1:
                    if (!message.getActivity().contains(r.getMatchValue()))
                        errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
                    break;
                case 2:
                    if (!message.getWebUrl().contains(r.getMatchValue()))
                        errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
                    break;
                case 3:
                    // The message is converted each time this case is reached, and matchValue is
                    // searched in its self-defined content string.
                    String content = MzPushMessage.fromMessageV3(message).getSelfDefineContentString();
                    if (!content.contains(r.getMatchValue()))
                        errors = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
                    break;
                default:
                    break;
            }
        }
        // Only the first failing check is logged, because the if-else chain stops there.
        if (errors != null) {
            DebugLogger.e(TAG, errors);
            return false;
        } else {
            return true;
        }
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitleKeyword(String titleKeyword) {
        this.titleKeyword = titleKeyword;
    }

    public String getTitleKeyword() {
        return titleKeyword;
    }

    public void setContentKeyword(String contentKeyword) {
        this.contentKeyword = contentKeyword;
    }

    public String getContentKeyword() {
        return contentKeyword;
    }

    public void setMatchValue(String matchValue) {
        this.matchValue = matchValue;
    }

    public int getType() {
        return type;
    }

    public String getMatchValue() {
        return matchValue;
    }

    @Override
    public String toString() {
        return apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + expireTime + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + taskId + "" +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + titleKeyword + "" +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + contentKeyword + "" +
                apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + type + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + matchValue + "";
    }
}
