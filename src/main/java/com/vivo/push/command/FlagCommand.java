/*
 * A PushCommand of type 0 that exposes one boolean through isEnabled; encode and decode leave the
 * bundle untouched, so no entries are written or read.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;

public final class FlagCommand extends PushCommand {
    private boolean enabled;

    @Override
    public final void encode(CommandBundle bundle) {
    }

    @Override
    public final void decode(CommandBundle bundle) {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    protected FlagCommand() {
        super(0);
    }
}
