/*
 * A TypedCommand of type 7 holding an alias, a level and an on/off flag, set through the setters
 * before encode and read back by the getters after decode. The three values are stored as string,
 * int and boolean entries after the parent's entries.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class SwitchCommand extends TypedCommand {
    private String alias;
    private boolean enabled = false;
    private int level = 0;

    public SwitchCommand() {
        super(7);
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public final void encode(CommandBundle bundle) {
        super.encode(bundle);
        bundle.putString(StringDecoder._se_v1("").intern(), this.alias);
        bundle.putInt(StringDecoder._se_v1("").intern(), this.level);
        bundle.putBoolean(StringDecoder._se_v1("").intern(), this.enabled);
    }

    public final String getAlias() {
        return this.alias;
    }

    @Override
    public final void decode(CommandBundle bundle) {
        super.decode(bundle);
        this.alias = bundle.getString(StringDecoder._se_v1("").intern());
        // A missing level entry decodes as 0, the same as the field's starting value, so an unset
        // level comes through as 0.
        this.level = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
        this.enabled = bundle.getBoolean(StringDecoder._se_v1("").intern());
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
