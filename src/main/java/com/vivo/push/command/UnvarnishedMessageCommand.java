/*
 * Type 3 command that carries an UnvarnishedMessage as JSON next to the TaggedCommand label and
 * timestamp. encode serialises the message through unpackToJson, and decode rebuilds it from the
 * JSON string and gives it the inherited timestamp as its message id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.model.UnvarnishedMessage;

public final class UnvarnishedMessageCommand extends TaggedCommand {
    public UnvarnishedMessage message;

    public UnvarnishedMessageCommand() {
        super(3);
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        super.encode(commandBundle);
        String json = this.message.unpackToJson();
        commandBundle.put(StringDecoder._se_v1("").intern(), json);
    }

    public final String getPayload() {
        UnvarnishedMessage unvarnishedMessage = this.message;
        // Returns null when no message has been set or decoded, otherwise JSON freshly produced
        // from the message.
        return unvarnishedMessage == null ? null : unvarnishedMessage.unpackToJson();
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        super.decode(commandBundle);
        String json = commandBundle.getString(StringDecoder._se_v1("").intern());
        // Null or empty JSON from the bundle leaves any existing message in place, so such a
        // decode does not clear it.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            this.message.setMsgId(getTimestamp());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
