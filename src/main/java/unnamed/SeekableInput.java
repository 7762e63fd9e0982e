package unnamed;

import java.io.IOException;

/** Input that can be peeked ahead of its read position. */
public interface SeekableInput {
    long getPosition();

    long getLength();

    void peekFully(byte[] target, int offset, int length) throws IOException;
}
