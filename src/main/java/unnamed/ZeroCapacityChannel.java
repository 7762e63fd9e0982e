package unnamed;

/** A rendezvous channel: it holds nothing, so an element is only taken while a receiver waits for it. */
public class ZeroCapacityChannel<E> extends MessageChannel<E> {
    public int waitingReceivers;

    public ZeroCapacityChannel(UnaryFunction<? super E, UnitValue> onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    @Override
    public synchronized boolean trySend(E element) {
        if (waitingReceivers == 0) {
            return false;
        }
        waitingReceivers--;
        buffer.addLast(element);
        notifyAll();
        return true;
    }

    /** Waits until a sender hands an element over. */
    public synchronized E receive() throws InterruptedException {
        waitingReceivers++;
        while (buffer.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                if (buffer.isEmpty()) {
                    waitingReceivers--;
                    throw e;
                }
                Thread.currentThread().interrupt();
            }
        }
        return buffer.pollFirst();
    }
}
