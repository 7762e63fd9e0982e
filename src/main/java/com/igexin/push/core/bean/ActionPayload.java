/*
 * Carries a content string and two flags. buildContent returns content with an SDK tag and then a
 * device tag appended as the flags ask, and leaves content itself unchanged. Each tag gets one of
 * two separators, picked by a marker check.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.util.PackageUtil;

public final class ActionPayload extends BaseActionBean {
    public String content;
    public boolean appendSdkTag;
    public boolean appendDeviceTag;
    public String suffix;

    private void setContent(String content) {
        this.content = content;
    }

    private String getContent() {
        return content;
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private boolean isAppendSdkTag() {
        return appendSdkTag;
    }

    private void enableSdkTag() {
        appendSdkTag = true;
    }

    private boolean isAppendDeviceTag() {
        return appendDeviceTag;
    }

    private void enableDeviceTag() {
        appendDeviceTag = true;
    }

    private String getSuffix() {
        return suffix;
    }

    // The separator depends on whether the content already contains the marker.
    public final String buildContent() {
        // With neither flag set, content is returned unchanged, even when null. With a flag in
        // effect, a null content fails at indexOf.
        String result = this.content;
        boolean sdkTag = this.appendSdkTag;
        String marker = StringDecoder._se_v1("").intern();
        if(sdkTag) {
            StringBuilder builder;
            String separator;
            // indexOf gives the first match, so a marker whose first occurrence is at index 0
            // counts as absent and takes the else separator.
            if(result.indexOf(marker) > 0) {
                builder = new StringBuilder();
                builder.append(result);
                separator = StringDecoder._se_v1("").intern();
            } else {
                builder = new StringBuilder();
                builder.append(result);
                separator = StringDecoder._se_v1("").intern();
            }

            // The SDK tag is read from CoreConfig when this runs; it is not stored in the payload.
            result = builder.append(separator).append(CoreConfig.sdkTag).toString();
        }

        if(this.appendDeviceTag) {
            String deviceTag = PackageUtil.getDeviceTag();
            // With no device tag, nothing is appended, not even a separator.
            if(deviceTag != null) {
                StringBuilder builder;
                String separator;
                // This check runs on text that may already carry the SDK tag, so that tag can
                // change which separator is used here.
                if(result.indexOf(marker) > 0) {
                    builder = new StringBuilder();
                    builder.append(result);
                    separator = StringDecoder._se_v1("").intern();
                } else {
                    builder = new StringBuilder();
                    builder.append(result);
                    separator = StringDecoder._se_v1("").intern();
                }

                result = builder.append(separator).append(deviceTag).toString();
            }
        }

        return result;
    }
}
