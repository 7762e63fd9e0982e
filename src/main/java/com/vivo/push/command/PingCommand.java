/*
 * A PushCommand with fixed type 2001 and no payload; encode and decode leave the bundle alone, so
 * the type alone tells it apart.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;

public final class PingCommand extends PushCommand {
    public PingCommand() {
        super(2001);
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
