/*
 * Holds the settings for one push action as public fields with defaults, on top of BaseActionBean.
 * Almost every accessor is a private one-line getter or setter that stores its argument as given.
 * setPriority is the exception: it replaces out-of-range values. A fresh instance has showNotify,
 * silent, cancelable, visible and vibrate all true, while finished and active start false.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class PushActionConfig extends BaseActionBean {
    public String clientId;
    public String appKey;
    public String targetUrl;
    /**
     * retryCount and retries are separate fields with separate accessors. retryCount starts at 0
     * and retries at 1.
     */
    public int retryCount;
    public boolean finished;
    /**
     * showNotify, silent and cancelable start true, so a setter call is needed only to turn one
     * off.
     */
    public boolean showNotify = true;
    public boolean silent = true;
    public boolean cancelable = true;
    /**
     * The explicit null and 0 initializers match Java's own defaults for these fields.
     */
    public String tag = null;
    public String channel = null;
    public int count = 0;
    public String actionId;
    /**
     * Chained assignment: one interned string is stored in both actionId and actionName, so both
     * start as the same instance.
     */
    public String actionName = actionId = StringDecoder._se_v1("").intern();
    /**
     * 3 is also the value setPriority falls back to for out-of-range input.
     */
    public int priority = 3;
    public int level = 0;
    public String message = "";
    public int retries = 1;
    public String url = null;
    public boolean active = false;
    public String redirectUrl = null;
    public String imageUrl = null;
    /**
     * ttl and duration default to 0, and their setters accept any int, including negatives.
     */
    public int ttl = 0;
    public String extra = null;
    public String callback = null;
    /**
     * visible and vibrate also start true.
     */
    public boolean visible = true;
    public boolean vibrate = true;
    public int duration = 0;
    public int sequence = 0;

    private boolean isCancelable() {
        return cancelable;
    }

    private int getLevel() {
        return level;
    }

    private String getMessage() {
        return message;
    }

    /**
     * Writes actionId only, so after this call actionId and actionName can differ.
     */
    private void setCurrentActionId(String actionId) {
        this.actionId = actionId;
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    private boolean isFinished() {
        return finished;
    }

    /**
     * No method here sets finished back to false; only a direct write to the public field can.
     */
    private void markFinished() {
        finished = true;
    }

    private void setRetries(int retries) {
        this.retries = retries;
    }

    private void setActionName(String actionName) {
        this.actionName = actionName;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private String getCurrentActionId() {
        return actionId;
    }

    private void setTtl(int ttl) {
        this.ttl = ttl;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    private String getActionName() {
        return actionName;
    }

    /**
     * Stored as given with no range check, unlike setPriority.
     */
    private void setSequence(int value) {
        sequence = value;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    private int getPriority() {
        return priority;
    }

    private void setDuration(int value) {
        duration = value;
    }

    private void setCallback(String callback) {
        this.callback = callback;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private int getRetries() {
        return retries;
    }

    private void setCount(int value) {
        count = value;
    }

    private void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    private void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    private String getUrl() {
        return url;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * level has no range check; only priority is clamped.
     */
    private void setLevel(int level) {
        this.level = level;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    private boolean isActive() {
        return active;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private int getTtl() {
        return ttl;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    private String getCallback() {
        return callback;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    private int getSequence() {
        return sequence;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private String getRedirectUrl() {
        return redirectUrl;
    }

    private String getClientId() {
        return clientId;
    }

    private String getAppKey() {
        return appKey;
    }

    private String getTag() {
        return tag;
    }

    private String getChannel() {
        return channel;
    }

    private String getExtra() {
        return extra;
    }

    private boolean isVisible() {
        return visible;
    }

    private int getDuration() {
        return duration;
    }

    private int getCount() {
        return count;
    }

    private String getTargetUrl() {
        return targetUrl;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private boolean isShowNotify() {
        return showNotify;
    }

    private boolean isSilent() {
        return silent;
    }

    // Values outside 0..4 fall back to the default priority.
    public final void setPriority(int value) {
        // Both bounds are inclusive: 0 and 4 are kept, while 5 and -1 both become 3. Writing the
        // public priority field directly skips this check.
        if(value <= 4 && value >= 0) {
            this.priority = value;
        } else {
            this.priority = 3;
        }

    }
}
