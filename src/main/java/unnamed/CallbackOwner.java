package unnamed;

/**
 * Holds a callback that CallbackRunnable runs later on another thread.
 */
class CallbackOwner {
    Runnable callback;

    /** Runs the given callback; nothing when it is null. */
    static void access$6000(CallbackOwner owner, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
