/*
 * Status of an alias request. Parsing reads only the alias from the value object, while callers
 * set the push id through setPushId.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer to an alias request: the alias now set. */
public class SubAliasStatus extends BasicPushStatus {
    /**
     * There is no getter, so this is read only by toString.
     */
    private String pushId;
    private String alias;

    public SubAliasStatus() {
        super();
    }

    public SubAliasStatus(String content) {
        super(content);
    }

    @Override
    public void parseValue(JSONObject value) throws JSONException {
        String aliasKey = StringDecoder._se_v1("").intern();
        // A JSON null leaves alias null rather than holding the text null.
        if (!value.isNull(aliasKey)) {
            alias = value.getString(aliasKey);
        }
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", alias=" + alias + "}";
    }
}
