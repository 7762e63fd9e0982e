package unnamed;

/** A conflated channel: it keeps only the latest element; the one it replaces is undelivered. */
public class LatestValueChannel<E> extends MessageChannel<E> {
    public LatestValueChannel(UnaryFunction<? super E, UnitValue> onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    @Override
    public synchronized boolean trySend(E element) {
        if (!buffer.isEmpty()) {
            undelivered(buffer.pollFirst());
        }
        buffer.addLast(element);
        return true;
    }
}
