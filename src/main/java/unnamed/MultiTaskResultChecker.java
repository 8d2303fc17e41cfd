/*
 * Runs a set of tasks on an executor and calls onFinish once every added task has reported back.
 * add binds each task to this checker and raises a pending count. Each resultCheck lowers the
 * count, calls onTaskComplete, and fires onFinish when the count reaches zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class MultiTaskResultChecker implements TaskResultChecker {
    private static final String TAG = "AbsMultiTaskResultChecker";

    private List<ResultCheckedTask> mSubjectList = Collections.synchronizedList(new ArrayList());
    private Executor executor;
    private int taskInFuture;

    public MultiTaskResultChecker(Executor executor) {
        this.executor = executor;
    }

    /**
     * Add every task before start(), because start only runs tasks already in the list.
     */
    public void add(ResultCheckedTask task) {
        task.setNotifyChecker(this);
        mSubjectList.add(task);
        ++taskInFuture;
        FileLogger.debug(TAG, "add checker task taskInFuture:" + taskInFuture + "," + task.toString());
    }

    @Override
    public synchronized void resultCheck(ResultCheckedTask task) {
        FileLogger.debug(TAG, "resultCheck taskInFuture:" + taskInFuture + "," + task.toString());
        // Three added tasks give a count of 3, and the third report takes it to 0 and triggers
        // onFinish.
        --taskInFuture;
        onTaskComplete(task);

        if (taskInFuture <= 0) {
            onFinish();
        }
    }

    public void start() {
        if (mSubjectList == null) {
            throw new NullPointerException("subject list is null...");
        }

        for (final ResultCheckedTask task : mSubjectList) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A throw from doTask is only logged, and no report is made for that task
                        // here.
                        task.doTask();
                    } catch (Exception ex) {
                        FileLogger.error(TAG, "task run error: " + (ex != null ? ex.getMessage() : null));
                    }
                }
            });
        }
    }

    public void onTaskComplete(ResultCheckedTask task) {
        FileLogger.debug(TAG, "onTaskComplete: " + task);
    }

    /**
     * 执行完毕回调
     */
    public abstract void onFinish();
}
