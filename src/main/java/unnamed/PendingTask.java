/*
 * Holds the outcome of asynchronous work and passes it to listeners. Completion state is written
 * under the object's lock. A listener added before completion is queued and later run by setResult
 * or setException on the completing thread. A listener added after completion runs at once on the
 * adding thread. Only the listener list that matches the outcome is used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The result of work that runs elsewhere; listeners hear of success or failure once it ends. */
public class PendingTask<TResult> {
    public interface SuccessListener<TResult> {
        void onSuccess(TResult result);
    }

    public interface FailureListener {
        void onFailure(Exception exception);
    }

    public boolean complete;
    public TResult result;
    public Exception exception;
    public final List<SuccessListener<? super TResult>> successListeners = new ArrayList<>();
    public final List<FailureListener> failureListeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public PendingTask<TResult> addSuccessListener(SuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        // Once the task is complete, the stored outcome decides, so a success listener added to a
        // failed task is never called.
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public PendingTask<TResult> addFailureListener(FailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public void setResult(TResult value) {
        synchronized (this) {
            result = value;
            complete = true;
        }
        // Listeners run after the lock is released, on the thread that set the result.
        for (SuccessListener<? super TResult> listener : successListeners) {
            listener.onSuccess(value);
        }
    }

    public void setException(Exception e) {
        synchronized (this) {
            exception = e;
            complete = true;
        }
        for (FailureListener listener : failureListeners) {
            listener.onFailure(e);
        }
    }
}
