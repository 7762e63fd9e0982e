/*
 * A PushCommand with fixed type 101 that carries no data: encode and decode write and read
 * nothing, so only the type identifies it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;

public final class AckCommand extends PushCommand {
    public AckCommand() {
        super(101);
    }

    @Override
    public final void encode(CommandBundle bundle) {
    }

    @Override
    public final void decode(CommandBundle bundle) {
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
