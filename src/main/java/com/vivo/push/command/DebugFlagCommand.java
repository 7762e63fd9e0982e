/*
 * Command of type 2011 carrying one integer flag, which is written to and read from a
 * CommandBundle under the same key from StringDecoder._se_v1.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;

public final class DebugFlagCommand extends PushCommand {
    private int flag;

    public DebugFlagCommand() {
        super(2011);
        // Starts at 0, the same value decode falls back to when the bundle lacks the key, so a
        // missing key gives 0 and not an exception.
        this.flag = 0;
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        commandBundle.put(StringDecoder._se_v1("").intern(), this.flag);
    }

    @Override
    public final boolean isFlagged() {
        return true;
    }

    public final int getFlag() {
        return this.flag;
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        this.flag = commandBundle.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
