/*
 * A TypedCommand of type 9 with no fields of its own; encode and decode only pass the bundle to
 * the parent, so it carries exactly the parent's entries.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class NoopCommand extends TypedCommand {
    public NoopCommand() {
        super(9);
    }

    @Override
    public final void encode(CommandBundle bundle) {
        super.encode(bundle);
    }

    @Override
    public final void decode(CommandBundle bundle) {
        super.decode(bundle);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
