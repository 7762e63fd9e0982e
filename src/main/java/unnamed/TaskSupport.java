/*
 * Runs a callable on an executor and returns a PendingTask at once, which the worker later
 * completes with the value or the thrown exception. An AwaitListener lets a blocking caller wait
 * on the task's latch, and getResult then reads the outcome.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** Runs callables as PendingTasks and reads their results for AsyncTasks. */
public class TaskSupport {
    public static void checkNotMainThread(String message) {
        Looper mainLooper = Looper.getMainLooper();
        // The null check keeps this from failing where no main looper exists.
        if (mainLooper != null && mainLooper.getThread() == Thread.currentThread()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Call this only after the task has ended. Before that, isSuccessful is false, so this throws
     * an ExecutionException with a null cause.
     */
    public static <TResult> TResult getResult(PendingTask<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.result;
        }
        throw new ExecutionException(task.exception);
    }

    public <TResult> PendingTask<TResult> call(Executor executor, final Callable<TResult> callable) {
        final PendingTask<TResult> task = new PendingTask<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(callable.call());
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    /** Opens its latch when the task ends either way. */
    public static final class AwaitListener implements PendingTask.SuccessListener<Object>, PendingTask.FailureListener {
        /**
         * The count is 1, so either listener opens the latch, and a second countDown has no
         * effect.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(Object result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception exception) {
            latch.countDown();
        }
    }
}
