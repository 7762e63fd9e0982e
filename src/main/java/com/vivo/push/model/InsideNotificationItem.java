/*
 * Mutable holder for a notification as the push service sends it: its text, click target, message
 * id and picture URLs. ItemJsonCodec writes and reads every field except msgId. toUpsMessage
 * copies the id, text and target into the callback's UPSNotificationMessage. NotifyAdapterUtil
 * uses the message id as the notification id.
 */
package com.vivo.push.model;

/** A notification as the push service sends it: what it shows and where a click leads. */
public class InsideNotificationItem {
    private String title;
    private String content;
    /**
     * Becomes the skip type of the UPSNotificationMessage that the callback receives.
     */
    private int targetType;
    private String targetContent;
    /**
     * Not part of the JSON form, so an item rebuilt by ItemJsonCodec.fromJson holds 0 here until
     * setMsgId is called.
     */
    private long msgId;
    private String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    /**
     * Stored in JSON under showBigPicOnMobileNet, and read back as false when that key is absent.
     */
    private boolean showBigPicOnMobileNet;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Reaches the callback as the message's skip content.
     */
    public String getTragetContent() {
        return targetContent;
    }

    public void setTragetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * With the URL null, ItemJsonCodec.toJson leaves the coverUrl key out, and fromJson reads it
     * back as null.
     */
    public void clearCoverUrl() {
        this.coverUrl = null;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void setPurePicUrl(String purePicUrl) {
        this.purePicUrl = purePicUrl;
    }

    /**
     * As with the cover, a null URL drops the purePicUrl key from the JSON form.
     */
    public void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public void setShowBigPicOnMobileNet(boolean showBigPicOnMobileNet) {
        this.showBigPicOnMobileNet = showBigPicOnMobileNet;
    }
}
