/*
 * Carries a numeric id and a map of string extras as command type 2012, writing both into a
 * CommandBundle in encode and reading them back in decode, while logExtras and toString render the
 * id as text for debug output. The map is kept by reference as handed to setExtras, and decode
 * replaces it with whatever serializable value the bundle holds under its key, cast to a HashMap.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger;

import java.util.HashMap;

public final class ExtrasCommand extends PushCommand {
    private long extraId;
    private HashMap<String, String> extras;

    public ExtrasCommand() {
        super(2012);
    }

    public ExtrasCommand(long extraId) {
        this();
        this.extraId = extraId;
    }

    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        commandBundle.put(StringDecoder._se_v1("").intern(), this.extras);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.extraId);
    }

    public final void logExtras() {
        String tag = StringDecoder._se_v1("").intern();
        String message;
        // A null map gives a fixed message that leaves out the id; otherwise the message is a
        // prefix, the id, a separator and one extras value, and a value still null after both
        // lookups is appended as the text "null".
        if (this.extras == null) {
            message = StringDecoder._se_v1("").intern();
        } else {
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(this.extraId).append(StringDecoder._se_v1("").intern());
            String value = this.extras.get(StringDecoder._se_v1("").intern());
            // fall back to a second key when the first one is missing
            if (TextUtils.isEmpty(value)) {
                value = this.extras.get(StringDecoder._se_v1("").intern());
            }
            builder.append(value);
            message = builder.toString();
        }
        Logger.d(tag, message);
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        this.extras = (HashMap) commandBundle.getSerializable(StringDecoder._se_v1("").intern());
        // The current extraId is the default, so a bundle without that key keeps the constructor's
        // id, or 0 after the no-argument constructor.
        this.extraId = commandBundle.getLong(StringDecoder._se_v1("").intern(), this.extraId);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        stringBuilder.append(this.extraId).append(StringDecoder._se_v1("").intern());
        return stringBuilder.toString();
    }
}
