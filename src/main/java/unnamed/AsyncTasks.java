/*
 * Waits on or launches PendingTask work through TaskSupport. await blocks a thread that is not the
 * main thread until the task settles, and runAsync hands a callable to the default executor.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class AsyncTasks {
    public static TaskSupport taskExecutor = new TaskSupport();

    public static <TResult> TResult await(PendingTask<TResult> task) throws ExecutionException, InterruptedException {
        TaskSupport.checkNotMainThread(StringDecoder.decode("").intern());
        if (task.isComplete()) {
            return TaskSupport.getResult(task);
        }
        TaskSupport.AwaitListener listener = new TaskSupport.AwaitListener();
        // One listener is registered for both outcomes, so the latch is released whether the task
        // succeeds or fails.
        task.addSuccessListener(listener).addFailureListener(listener);
        listener.latch.await();
        return TaskSupport.getResult(task);
    }

    public static <TResult> PendingTask<TResult> runAsync(Callable<TResult> callable) {
        return taskExecutor.call(TaskExecutorProvider.defaultExecutor(), callable);
    }
}
