/*
 * Type 20 command that adds a time and a count to the TaggedCommand fields, with -1 marking a time
 * that was never set.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class NumericCommand extends TaggedCommand {
    private int count;
    private long time = -1L;

    public NumericCommand() {
        super(20);
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        super.encode(commandBundle);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.time);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.count);
    }

    public final long getTime() {
        return this.time;
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        super.decode(commandBundle);
        // The current time, -1 unless set earlier, is the default, so a bundle without this key
        // keeps it; count falls back to 0.
        this.time = commandBundle.getLong(StringDecoder._se_v1("").intern(), this.time);
        this.count = commandBundle.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final String getTimeText() {
        // Returns the time as decimal text, so 1500 gives "1500", and null for the -1 marker.
        return this.time != -1L ? String.valueOf(this.time) : null;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
