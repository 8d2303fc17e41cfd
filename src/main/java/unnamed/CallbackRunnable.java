/*
 * Runnable that, when run, passes its owner and that owner's callback field to
 * CallbackOwner.access$6000.
 */
package unnamed;

class CallbackRunnable implements Runnable {
    final CallbackOwner owner;

    CallbackRunnable(CallbackOwner callbackOwner) {
        this.owner = callbackOwner;
    }

    @Override
    public void run() {
        CallbackOwner.access$6000(this.owner, this.owner.callback);
    }
}
