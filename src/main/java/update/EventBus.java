package update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs posted tasks one after another on a single background thread. */
public final class EventBus {
    public static EventBus instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized EventBus getInstance() {
        if (instance == null)
            instance = new EventBus();
        return instance;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
