/*
 * Type 2008 command that carries a single string under one bundle key, null when built with the
 * no-argument constructor.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;

public final class StringCommand extends PushCommand {
    private String value;

    public StringCommand() {
        super(2008);
    }

    public StringCommand(String value) {
        super(2008);
        this.value = value;
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        commandBundle.put(StringDecoder._se_v1("").intern(), this.value);
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        // Decode always replaces the field with the bundle's result for the key and passes no
        // default, unlike the getLong and getInt reads elsewhere.
        this.value = commandBundle.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
