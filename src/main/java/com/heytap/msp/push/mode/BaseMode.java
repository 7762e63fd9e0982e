package com.heytap.msp.push.mode;

/** A message parsed from a push intent; its type tells which handler takes it. */
public abstract class BaseMode {
    public abstract int getType();
}
