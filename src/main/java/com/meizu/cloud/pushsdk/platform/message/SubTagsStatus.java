/*
 * Status of a tags request whose value object carries the tags as one string. It has no accessors,
 * so the tags appear only through toString.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer to a tags request: the tags now set. */
public class SubTagsStatus extends BasicPushStatus {
    /**
     * Kept as the raw string from the answer, not split into separate tags.
     */
    private String tags;

    public SubTagsStatus() {
        super();
    }

    public SubTagsStatus(String content) {
        super(content);
    }

    @Override
    public void parseValue(JSONObject value) throws JSONException {
        String tagsKey = StringDecoder._se_v1("").intern();
        if (!value.isNull(tagsKey)) {
            tags = value.getString(tagsKey);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{tags=" + tags + "}";
    }
}
