/*
 * Process-wide singleton that runs background work on an unbounded pool of threads and posts
 * Runnables to the main thread through a Handler on the main Looper. PriorityTask and
 * executeWithPriority both set the worker thread's priority before running the work.
 * PoolThreadFactory names each pool thread and makes it non-daemon.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.WorkerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolTaskExecutor implements TaskExecutor2 {
	private static volatile TaskExecutor2 instance = null;
	private ExecutorService executor;
	private Handler mainHandler;

	private ThreadPoolTaskExecutor() {
		// Core size 0 with a SynchronousQueue means each task goes straight to an idle thread or a
		// new one and never waits in a queue. Threads idle for 30 seconds exit, and AbortPolicy
		// throws RejectedExecutionException if the pool refuses a task.
		this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
				30L, TimeUnit.SECONDS,
				new SynchronousQueue(),
				new PoolThreadFactory(),
				new ThreadPoolExecutor.AbortPolicy());
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public static TaskExecutor2 getInstance() {
		// Double-checked locking: the volatile field makes the fully built instance visible to
		// threads that skip the synchronized block.
		if (instance == null) {
			synchronized (ThreadPoolTaskExecutor.class) {
				if (instance == null)
					instance = new ThreadPoolTaskExecutor();
			}
		}
		return instance;
	}

	@Override
	public Executor getExecutor() {
		return this.executor;
	}

	@Override
	@Deprecated
	public void executeWithPriority(Runnable runnable) {
		this.executor.execute(new Runnable() {

			@Override
			public void run() {
				Process.setThreadPriority(9);
				runnable.run();
			}
		});
	}

	@Override
	public void execute(PriorityTask priorityTask) {
		executor.execute(priorityTask);
	}

	@Override
	public void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	@Override
	public void postDelayed(Runnable runnable, long delayMillis) {
		mainHandler.postDelayed(runnable, delayMillis);
	}

	public static abstract class PriorityTask implements Runnable {
		private int priority = 9;

		public void run() {
			// Sets the priority on whichever pool thread runs this task, then does the work on
			// that thread.
			Process.setThreadPriority(priority);
			doWork();
		}

		@WorkerThread
		public abstract void doWork();
	}

	static class PoolThreadFactory implements ThreadFactory {
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;

		PoolThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() :
					Thread.currentThread().getThreadGroup();
			namePrefix = "ThreadHelperPool-" +
					poolNumber.getAndIncrement() +
					"-thread-";
		}

		public Thread newThread(Runnable r) {
			Thread t = new Thread(group, r,
					namePrefix + threadNumber.getAndIncrement(),
					0);
			// Threads inherit daemon status from their creator, so this forces non-daemon. Names
			// run ThreadHelperPool-1-thread-1, -2, and so on.
			if (t.isDaemon())
				t.setDaemon(false);
			return t;
		}
	}
}
