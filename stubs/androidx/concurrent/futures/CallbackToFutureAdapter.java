// Stand-in for androidx.concurrent.futures.CallbackToFutureAdapter (AAR only): a future completed through a completer callback.
package androidx.concurrent.futures;

import unnamed.CaptureFuture;

public final class CallbackToFutureAdapter {
    public static <T> CaptureFuture<T> getFuture(Resolver<T> resolver) {
        CaptureFuture<T> future = new CaptureFuture<>();
        try {
            future.tag = resolver.attachCompleter(new Completer<>(future));
        } catch (Exception e) {
            future.completeExceptionally(e);
        }
        return future;
    }

    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    /**
     * A Completer that is dropped unset leaves the future pending here; androidx fails the future
     * in that case.
     */
    public static final class Completer<T> {
        public final CaptureFuture<T> future;

        Completer(CaptureFuture<T> future) {
            this.future = future;
        }

        public boolean set(T value) {
            return future.complete(value);
        }

        public boolean setException(Throwable t) {
            return future.completeExceptionally(t);
        }
    }
}
