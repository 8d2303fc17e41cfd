/*
 * Read-only holder of a frame size and a rotation value, exposed through getters.
 */
package unnamed;

public class FrameInfo {
    private ParamsSnapshot size;
    private int rotation;

    public ParamsSnapshot getSize() {
        return size;
    }

    public int getRotation() {
        return rotation;
    }
}
