/*
 * Command built on AppCommand whose type is 2004 when firstType is true and 2005 otherwise, adding
 * a list of strings to the value passed up to AppCommand.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

import java.io.Serializable;
import java.util.ArrayList;

public final class StringListNotifyCommand extends AppCommand {
    private ArrayList<String> list;

    public StringListNotifyCommand(boolean firstType, String value, ArrayList<String> list) {
        super(firstType ? 2004 : 2005, value);
        this.list = list;
    }

    @Override
    public final void encode(CommandBundle commandBundle) {
        super.encode(commandBundle);
        // The cast to Serializable, which ArrayList implements, decides which put overload takes
        // the list; decode reads it back as a string ArrayList.
        commandBundle.put(StringDecoder._se_v1("").intern(), (Serializable) this.list);
    }

    @Override
    public final void decode(CommandBundle commandBundle) {
        super.decode(commandBundle);
        this.list = commandBundle.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
