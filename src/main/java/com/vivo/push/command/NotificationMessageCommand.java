/*
 * Type 5 command that moves a notification between components: title, message id, the item as
 * JSON, a content string and raw bytes go into the bundle on encode and come back on decode. Only
 * title, msgId and item can be set through the constructor, so content and rawData are encoded as
 * null unless an earlier decode filled them.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ItemJsonCodec;

public final class NotificationMessageCommand extends PushCommand {
    private InsideNotificationItem item;
    private long msgId;
    private String content;
    private byte[] rawData;
    private String title;

    public NotificationMessageCommand() {
        super(5);
    }

    public NotificationMessageCommand(String title, long msgId, InsideNotificationItem item) {
        super(5);
        this.title = title;
        this.msgId = msgId;
        this.item = item;
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        commandBundle.put(StringDecoder._se_v1("").intern(), this.title);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.msgId);
        // The item travels as ItemJsonCodec text rather than as an object, so decode has to parse
        // it back.
        commandBundle.put(StringDecoder._se_v1("").intern(), ItemJsonCodec.toJson(this.item));
        commandBundle.put(StringDecoder._se_v1("").intern(), this.content);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.rawData);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        this.title = commandBundle.getString(StringDecoder._se_v1("").intern());
        // A missing id decodes as -1.
        this.msgId = commandBundle.getLong(StringDecoder._se_v1("").intern(), -1L);
        this.content = commandBundle.getString(StringDecoder._se_v1("").intern());
        this.rawData = commandBundle.getByteArray(StringDecoder._se_v1("").intern());
        String json = commandBundle.getString(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(json)) {
            this.item = ItemJsonCodec.fromJson(json);
        }
        // This check sits outside the JSON branch, so an item kept from the constructor also takes
        // the decoded id when the bundle holds no JSON.
        if (this.item != null) {
            this.item.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
