/*
 * Type 6 command with no fields of its own; encode and decode only pass through to TypedCommand,
 * so its bundle holds just the inherited text and code.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class PlainCommand extends TypedCommand {
    public PlainCommand() {
        super(6);
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        super.encode(commandBundle);
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        super.decode(commandBundle);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
