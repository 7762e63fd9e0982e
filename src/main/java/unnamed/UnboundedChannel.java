package unnamed;

/** A channel without a limit: every element is kept. */
public class UnboundedChannel<E> extends MessageChannel<E> {
    public UnboundedChannel(UnaryFunction<? super E, UnitValue> onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    @Override
    public synchronized boolean trySend(E element) {
        buffer.addLast(element);
        return true;
    }
}
