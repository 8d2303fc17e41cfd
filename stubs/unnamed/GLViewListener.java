// Stand-in for the preview engine's GL view callbacks (FlyCamera): GLSurfaceViewEGL14 calls these
// on its GL thread.
package unnamed;

public interface GLViewListener {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    /** Whether a frame was drawn (and is to be shown). */
    boolean onDrawFrame();

    void onSurfaceDestroyed();
}
