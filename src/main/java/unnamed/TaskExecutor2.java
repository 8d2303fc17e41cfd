/*
 * Contract for running tasks on a background Executor and posting Runnables, immediately or after
 * a delay.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskExecutor2 {
	Executor getExecutor();

	void execute(ThreadPoolTaskExecutor.PriorityTask task);

	void executeWithPriority(Runnable runnable);

	void post(Runnable runnable);

	void postDelayed(Runnable runnable, long delayMillis);
}
