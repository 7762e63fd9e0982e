/*
 * Holds a base value that must not be null and returns an override in its place whenever one is
 * set; LogManager uses it to forward LogSink calls.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

public class Delegate<T> {
    private T override;
    private T base;

    public Delegate(T delegate) {
        if(delegate == null) {
            throw new RuntimeException(StringDecoder.decode("").intern());
        } else {
            this.base = delegate;
        }
    }

    public T get() {
        return (this.override != null? this.override:this.base);
    }
}
