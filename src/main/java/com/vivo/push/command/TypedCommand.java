/*
 * Base command that keeps a text and an integer code next to the type passed to PushCommand,
 * writing both into the bundle in encode and reading them back in decode.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;

public class TypedCommand extends PushCommand {
    private int code;
    private String text;

    public TypedCommand(int i) {
        super(i);
        this.text = null;
        this.code = 0;
    }

    @Override
    public void encode(CommandBundle commandBundle) {
        commandBundle.put(StringDecoder._se_v1("").intern(), this.text);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.code);
    }

    @Override
    public void decode(CommandBundle commandBundle) {
        this.text = commandBundle.getString(StringDecoder._se_v1("").intern());
        // The current code, 0 from the constructor, is the default, so a bundle without that key
        // leaves it at 0; the text read has no default.
        this.code = commandBundle.getInt(StringDecoder._se_v1("").intern(), this.code);
    }

    public final String getText() {
        return this.text;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
