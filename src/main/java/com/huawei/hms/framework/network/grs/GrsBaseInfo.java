/*
 * Holds the app name and country fields of a route request and turns them into a query string. The
 * same string also serves as the key for stored answers and pending requests. Fields start out
 * empty, so any field that is never set is simply left out.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class GrsBaseInfo {
    private String appName = "";
    private String serCountry = "";
    private String regCountry = "";
    private String issueCountry = "";

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    // The query part a route request carries: the non-empty fields, encoded; the package name when asked.
    public String getGrsReqParamJoint(boolean encode, boolean withPackage, String appName, Context context) {
        StringBuilder joint = new StringBuilder();
        // A non-empty appName argument overrides the stored one.
        append(joint, "appName", TextUtils.isEmpty(appName) ? this.appName : appName, encode);
        append(joint, "serCountry", serCountry, encode);
        append(joint, "regCountry", regCountry, encode);
        append(joint, "issueCountry", issueCountry, encode);
        // The package name is added only when asked for and when a context is available.
        if (withPackage && context != null) {
            append(joint, "packageName", context.getPackageName(), encode);
        }
        return joint.toString();
    }

    private static void append(StringBuilder joint, String key, String value, boolean encode) {
        // Empty or null values are skipped, and '&' goes only between pairs; for example appName
        // "demo" and regCountry "CN" with the other fields empty give
        // "appName=demo&regCountry=CN".
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (joint.length() > 0) {
            joint.append('&');
        }
        // Uri.encode escapes characters such as '&' and '=' inside a value, so the pairs stay
        // separable.
        joint.append(key).append('=').append(encode ? Uri.encode(value) : value);
    }

    // Identifies one set of route parameters, used as the key of cached and pending requests.
    public String getGrsParasTag(boolean encode, boolean withPackage, Context context) {
        // Always uses the stored appName, so the tag depends only on this object's fields and the
        // package.
        return getGrsReqParamJoint(encode, withPackage, appName, context);
    }

    /**
     * Returns the same string as the tag; cache reads and writes use this name for it.
     */
    public String getGrsParasKey(boolean encode, boolean withPackage, Context context) {
        return getGrsParasTag(encode, withPackage, context);
    }
}
