// Stand-in for the maker's analytics SDK worker (not served): one thread for the pipeline, one for
// storage; pause() holds new pipeline tasks until resume().
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(TaskExecutor::daemon);
    private final ExecutorService storage = Executors.newSingleThreadExecutor(TaskExecutor::daemon);
    private final List<Runnable> held = new ArrayList<>();
    private boolean paused;

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "MTAnalytics-worker");
        thread.setDaemon(true);
        return thread;
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public synchronized void execute(Runnable task) {
        if (paused) {
            held.add(task);
        } else {
            worker.execute(task);
        }
    }

    public void executeStorageTask(Runnable task) {
        storage.execute(task);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        for (Runnable task : held) {
            worker.execute(task);
        }
        held.clear();
    }
}
