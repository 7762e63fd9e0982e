package com.igexin.push.message;

import com.igexin.base.core.task.api.ChainResult;

/**
 * A push-channel message: its type code and its body bytes in and out. A decoded message goes through the task
 * engine's results as a ChainResult of its type's kind, for every handler to try.
 */
public abstract class MessageBase implements ChainResult {
    public int type;
    /** The frame header's flag and sub type that the message goes out with. */
    public int flag;
    public byte subType;
    public volatile boolean busy;

    public abstract void parseFrom(byte[] data);

    public abstract byte[] toBytes();

    @Override
    public int getKind() {
        return type;
    }

    @Override
    public long getKey() {
        return 0L;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
