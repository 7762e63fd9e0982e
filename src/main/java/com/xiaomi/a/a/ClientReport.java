package com.xiaomi.a.a;

/** A client report of one group ({@link #e}), written to the cache as text. */
public abstract class ClientReport {
    public int e;

    public abstract String b();
}
