package unnamed;

import java.io.Closeable;

/** A stream with a timeout. */
public interface TimedStream extends Closeable {
    Timeout timeout();
}
