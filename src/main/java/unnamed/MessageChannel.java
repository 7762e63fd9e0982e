package unnamed;

import java.util.ArrayDeque;

/**
 * A channel of elements between a sender and a receiver. Elements that the channel drops are handed to
 * the undelivered-element handler, if any.
 */
public abstract class MessageChannel<E> {
    public static final Companion Companion = new Companion();

    public final ArrayDeque<E> buffer = new ArrayDeque<>();
    public final UnaryFunction<? super E, UnitValue> onUndeliveredElement;

    public MessageChannel(UnaryFunction<? super E, UnitValue> onUndeliveredElement) {
        this.onUndeliveredElement = onUndeliveredElement;
    }

    /** Offers an element without waiting; false when the channel cannot take it now. */
    public abstract boolean trySend(E element);

    /** Takes the oldest element, or null when there is none. */
    public synchronized E tryReceive() {
        return buffer.pollFirst();
    }

    public final void undelivered(E element) {
        if (onUndeliveredElement != null) {
            onUndeliveredElement.invoke(element);
        }
    }

    public static final class Companion {
        public int getDefaultCapacity() {
            return 64;
        }
    }
}
