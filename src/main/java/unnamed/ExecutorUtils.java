/*
 * Runs work off the calling thread: createExecutor makes a one-thread pool, execute posts the
 * result back to the caller's looper, and executeSync blocks for a result with a time limit. The
 * methods share no state and accept any executor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ExecutorUtils {
    /** One named background thread at the given priority, let go after keepAliveMillis idle. */
    public static ExecutorService createExecutor(final String threadName, final int priority, int keepAliveMillis) {
        // Core size 0, at most one thread and an unbounded queue: tasks run one at a time, in
        // order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), runnable -> new Thread(() -> {
                    // Process.setThreadPriority sets the calling thread's priority, so it must run
                    // inside the new thread.
                    Process.setThreadPriority(priority);
                    runnable.run();
                }, threadName));
        // Lets the idle thread end; this throws IllegalArgumentException unless keepAliveMillis is
        // positive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** Runs callable on executor and hands its result to consumer on the calling thread's looper. */
    public static <T> void execute(Executor executor, final Callable<T> callable, final Consumer<T> consumer) {
        // Threads without a looper get their result on the main looper.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        executor.execute(() -> {
            T result;
            try {
                result = callable.call();
            } catch (Exception e) {
                // A failing callable reaches the consumer as a null result.
                result = null;
            }
            final T value = result;
            handler.post(() -> consumer.accept(value));
        });
    }

    /** Runs callable on executor and waits at most timeoutMillis for its result. */
    public static <T> T executeSync(ExecutorService executor, Callable<T> callable, int timeoutMillis) throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            // On timeout the task is not cancelled and may still run on the executor.
            throw new InterruptedException("timeout");
        }
    }
}
