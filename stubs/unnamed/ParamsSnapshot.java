// Stand-in for the camera SDK's preview-engine size pair (FlyCamera); one name for what the
// engine also calls Size2.
package unnamed;

public class ParamsSnapshot {
    public int width;
    public int height;

    public ParamsSnapshot() {
    }

    public ParamsSnapshot(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
