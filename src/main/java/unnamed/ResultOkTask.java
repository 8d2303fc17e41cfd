/*
 * Makes notifyResultOk public, so code outside the package can report completion.
 */
package unnamed;

public abstract class ResultOkTask extends ResultCheckedTask {
    public ResultOkTask() {
    }

    @Override
    public void notifyResultOk() {
        super.notifyResultOk();
    }
}
