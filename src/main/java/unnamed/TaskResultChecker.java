/*
 * Receives completion reports from tasks. MultiTaskResultChecker counts them to detect when all
 * have finished.
 */
package unnamed;

public interface TaskResultChecker {
    public void resultCheck(ResultCheckedTask task);
}
