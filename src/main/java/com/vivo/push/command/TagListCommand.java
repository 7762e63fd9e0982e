/*
 * An AppCommand carrying a list of tag strings, typed 2002 when primary is true and 2003
 * otherwise, with the list added as one entry after the parent's.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

import java.util.ArrayList;

public final class TagListCommand extends AppCommand {
    private ArrayList<String> tags;

    public TagListCommand(boolean primary, String target, ArrayList<String> arrayList) {
        super(primary ? 2002 : 2003, target);
        // The list is kept as given, not copied, so later changes by the caller show up in the
        // next encode.
        this.tags = arrayList;
    }

    @Override
    public final void encode(CommandBundle parcel) {
        super.encode(parcel);
        parcel.putStringArrayList(StringDecoder._se_v1("").intern(), this.tags);
    }

    @Override
    public final void decode(CommandBundle parcel) {
        super.decode(parcel);
        this.tags = parcel.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern() + getCommandType();
    }
}
