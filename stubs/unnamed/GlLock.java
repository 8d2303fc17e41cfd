// Stand-in for the preview engine's GL lock (FlyCamera): held while the engines resize their
// buffers, so the two render threads never resize at once.
package unnamed;

public final class GlLock {
    public static final Object LOCK = new Object();

    private GlLock() {
    }
}
