/*
 * Command of a type chosen by the caller that adds two string lists to the inherited text and code
 * of TypedCommand. Both lists start null and only decode assigns them, so encode writes null for
 * each unless a decode came first. getFirstList and getSecondList return the stored lists
 * themselves, so a caller's changes show up in a later encode.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

import java.util.ArrayList;
import java.util.List;

public final class StringListCommand extends TypedCommand {
    private ArrayList<String> firstList = null;
    private ArrayList<String> secondList = null;

    public StringListCommand(int i) {
        super(i);
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        super.encode(commandBundle);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.firstList);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.secondList);
    }

    public final ArrayList<String> getFirstList() {
        return this.firstList;
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        super.decode(commandBundle);
        this.firstList = commandBundle.getStringArrayList(StringDecoder._se_v1("").intern());
        this.secondList = commandBundle.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    public final List<String> getSecondList() {
        return this.secondList;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
