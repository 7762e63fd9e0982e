package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public abstract class TaggedCommand extends TypedCommand {
    private String label;
    private long timestamp;

    public TaggedCommand(int i) {
        super(i);
    }

    @Override
    public void write(CommandBundle commandBundle) {
        super.write(commandBundle);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.label);
        commandBundle.put(StringDecoder._se_v1("").intern(), this.timestamp);
    }

    @Override
    public void read(CommandBundle commandBundle) {
        super.read(commandBundle);
        this.label = commandBundle.getString(StringDecoder._se_v1("").intern());
        this.timestamp = commandBundle.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getLabel() {
        return this.label;
    }
}
