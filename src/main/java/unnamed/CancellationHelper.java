package unnamed;

/** Cancellation flag for work that runs without a platform CancellationSignal. */
public class CancellationHelper {
    public boolean canceled;
    public Runnable onCancelListener;

    public void cancel() {
        Runnable listener;
        // The listener is read under the lock but run outside it, and the canceled flag means
        // repeated calls run it at most once.
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            listener = onCancelListener;
        }
        if (listener != null) {
            listener.run();
        }
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    /**
     * A listener set after cancel has run is never called.
     */
    public synchronized void setOnCancelListener(Runnable listener) {
        onCancelListener = listener;
    }
}
