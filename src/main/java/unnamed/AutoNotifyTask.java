/*
 * Reports completion right after onRun returns, so subclasses never call notifyResultOk.
 */
package unnamed;

public abstract class AutoNotifyTask extends ResultCheckedTask {
    @Override
    void doTask() {
        super.doTask();
        notifyResultOk();
    }
}
