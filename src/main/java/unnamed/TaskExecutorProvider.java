/*
 * Provides one shared cached thread pool, which starts threads as needed and reuses idle ones.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutorProvider {
    public static final ExecutorService DEFAULT = Executors.newCachedThreadPool();

    public static ExecutorService defaultExecutor() {
        return DEFAULT;
    }
}
