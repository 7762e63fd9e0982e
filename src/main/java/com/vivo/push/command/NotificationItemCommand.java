/*
 * Type 4 command that adds a notification item to the label and timestamp of TaggedCommand,
 * carrying it in the bundle as JSON text made and parsed by ItemJsonCodec. Decoding stamps the
 * parsed item with the inherited timestamp as its message id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ItemJsonCodec;

public final class NotificationItemCommand extends TaggedCommand {
    private String json;
    public InsideNotificationItem item;

    public NotificationItemCommand() {
        super(4);
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        super.encode(commandBundle);
        // encode refreshes the cached json from the current item, so a later getJson returns this
        // text without converting again.
        this.json = ItemJsonCodec.toJson(this.item);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.json);
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        super.decode(commandBundle);
        this.json = commandBundle.getString(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(this.json)) {
            this.item = ItemJsonCodec.fromJson(this.json);
            if (this.item != null) {
                this.item.setMsgId(getTimestamp());
            }
        }
    }

    public final String getJson() {
        // Cached JSON from encode or decode comes first; otherwise the item is converted on
        // demand, and null comes back when neither exists.
        if (!TextUtils.isEmpty(this.json)) {
            return this.json;
        }
        return this.item == null ? null : ItemJsonCodec.toJson(this.item);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
