/*
 * A TypedCommand of type 12 carrying a start and end index as two int entries after the parent's;
 * both are -1 until set by decode.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class RangeCommand extends TypedCommand {
    private int endIndex = -1;
    private int startIndex = -1;

    public RangeCommand() {
        super(12);
    }

    @Override
    public final void encode(CommandBundle bundle) {
        super.encode(bundle);
        bundle.putInt(StringDecoder._se_v1("").intern(), this.startIndex);
        bundle.putInt(StringDecoder._se_v1("").intern(), this.endIndex);
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    @Override
    public final void decode(CommandBundle bundle) {
        super.decode(bundle);
        // Each read falls back to the field's current value, so a missing entry leaves the field
        // unchanged; on a new instance startIndex stays -1 if its entry is absent.
        this.startIndex = bundle.getInt(StringDecoder._se_v1("").intern(), this.startIndex);
        this.endIndex = bundle.getInt(StringDecoder._se_v1("").intern(), this.endIndex);
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
