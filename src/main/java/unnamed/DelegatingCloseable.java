/*
 * Base class for TimedStream wrappers that pass close and timeout to a required inner stream,
 * leaving subclasses to add behaviour. The constructor rejects null with IllegalArgumentException,
 * so delegate is never null afterwards, and toString places the delegate's text after the
 * wrapper's class name.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;

public abstract class DelegatingCloseable implements TimedStream {
    public final TimedStream delegate;

    public DelegatingCloseable(final TimedStream delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        this.delegate = delegate;
    }

    public final TimedStream getDelegate() {
        return delegate;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + StringDecoder.decode("").intern() + delegate.toString() + StringDecoder.decode("").intern();
    }
}
