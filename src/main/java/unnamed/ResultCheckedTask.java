/*
 * Base task whose doTask runs onRun. notifyResultOk reports to the checker given by
 * setNotifyChecker and throws NullPointerException when none was set.
 */
package unnamed;

public abstract class ResultCheckedTask {
    private TaskResultChecker taskResultChecker;

    void setNotifyChecker(TaskResultChecker taskResultChecker) {
        this.taskResultChecker = taskResultChecker;
    }

    void notifyResultOk() {
        if (taskResultChecker == null) {
            throw new NullPointerException("task result checker is null...");
        }
        taskResultChecker.resultCheck(this);
    }

    void doTask() {
        onRun();
    }

    public abstract void onRun();
}
