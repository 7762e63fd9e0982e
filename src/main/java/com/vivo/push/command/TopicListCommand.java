/*
 * A TypedCommand of type 8 carrying a list of topic strings as one entry after the parent's;
 * getTopics gives back the decoded list.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

import java.util.ArrayList;

public final class TopicListCommand extends TypedCommand {
    private ArrayList<String> topics;

    public TopicListCommand() {
        super(8);
    }

    @Override
    public final void encode(CommandBundle bundle) {
        super.encode(bundle);
        bundle.putStringArrayList(StringDecoder._se_v1("").intern(), this.topics);
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller alter what the next
     * encode writes.
     */
    public final ArrayList<String> getTopics() {
        return this.topics;
    }

    @Override
    public final void decode(CommandBundle bundle) {
        super.decode(bundle);
        this.topics = bundle.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
