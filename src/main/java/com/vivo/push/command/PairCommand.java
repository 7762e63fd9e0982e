/*
 * A TypedCommand of type 2016 carrying two ints, offset and limit, as bundle entries after the
 * parent's. Both start at -1 on a new instance.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class PairCommand extends TypedCommand {
    private int limit = -1;
    private int offset = -1;

    public PairCommand() {
        super(2016);
    }

    @Override
    public final void encode(CommandBundle bundle) {
        super.encode(bundle);
        bundle.putInt(StringDecoder._se_v1("").intern(), this.offset);
        bundle.putInt(StringDecoder._se_v1("").intern(), this.limit);
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final void decode(CommandBundle bundle) {
        super.decode(bundle);
        // A missing entry decodes as 1, so a bundle with neither entry gives offset 1 and limit 1.
        this.offset = bundle.getInt(StringDecoder._se_v1("").intern(), 1);
        this.limit = bundle.getInt(StringDecoder._se_v1("").intern(), 1);
    }

    public final int getLimit() {
        return this.limit;
    }
}
