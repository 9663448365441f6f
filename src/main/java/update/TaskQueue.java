/*
 * Lazily created process-wide queue whose single worker thread runs posted Runnables in the order
 * they were posted.
 */
package update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs posted tasks one after another on a single background thread. */
public final class TaskQueue {
    public static TaskQueue instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two threads calling at once cannot create two queues, each with its own
     * worker.
     */
    public static synchronized TaskQueue getInstance() {
        if (instance == null)
            instance = new TaskQueue();
        return instance;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
