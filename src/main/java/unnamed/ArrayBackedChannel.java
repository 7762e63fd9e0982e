/*
 * A bounded channel whose trySend never blocks. While there is room, it appends the element. When
 * the buffer is full, it applies the overflow policy and hands any dropped element to
 * MessageChannel's undelivered. trySend is synchronized on the channel.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;

/** A channel with a fixed buffer; when full it refuses (SUSPEND) or drops the oldest or the newest element. */
public class ArrayBackedChannel<E> extends MessageChannel<E> {
    public final int capacity;
    public final BufferOverflow onBufferOverflow;

    public ArrayBackedChannel(int capacity, BufferOverflow onBufferOverflow, UnaryFunction<? super E, UnitValue> onUndeliveredElement) {
        super(onUndeliveredElement);
        if (capacity < 1) {
            throw new IllegalArgumentException("capacity must be at least 1, was " + capacity);
        }
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    @Override
    public synchronized boolean trySend(E element) {
        // For example, with capacity 2 holding [a, b], sending c under DROP_OLDEST hands a to
        // undelivered and leaves [b, c].
        if (buffer.size() < capacity) {
            buffer.addLast(element);
            return true;
        }
        if (onBufferOverflow == BufferOverflow.DROP_OLDEST) {
            undelivered(buffer.pollFirst());
            buffer.addLast(element);
            return true;
        }
        // DROP_LATEST still returns true but discards the new element, so true does not mean the
        // element was buffered.
        if (onBufferOverflow == BufferOverflow.DROP_LATEST) {
            undelivered(element);
            return true;
        }
        // Under SUSPEND, a full buffer returns false and stays unchanged.
        return false;
    }
}
