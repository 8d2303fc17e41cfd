/*
 * Base for client modules: no-op init and onRequest hooks that subclasses override.
 */
package unnamed;

public abstract class ImClient2 {
    public void init() {

    }

    public void onRequest(Request request) {

    }
}
