/*
 * Abstract base that adds a label and a timestamp to the TypedCommand text and code, writing and
 * reading them after the parent's fields; subclasses call super first and then handle their own
 * keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public abstract class TaggedCommand extends TypedCommand {
    private String label;
    private long timestamp;

    public TaggedCommand(int i) {
        super(i);
    }

    @Override
    public void encode(CommandBundle commandBundle) {
        super.encode(commandBundle);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.label);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.timestamp);
    }

    @Override
    public void decode(CommandBundle commandBundle) {
        super.decode(commandBundle);
        this.label = commandBundle.getString(StringDecoder._se_v1("").intern());
        // A missing timestamp decodes as -1; the item and unvarnished-message subclasses copy this
        // value into their message id after decoding.
        this.timestamp = commandBundle.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getLabel() {
        return this.label;
    }
}
