// Stand-in for the camera SDK's preview-engine per-frame render config (FlyCamera): the frame the
// face filters run on.
package unnamed;

public class PreviewConfig {
    private int width;
    private int height;
    private int rotation;
    private int format;
    private int stride;
    private int flags;
    private int filterResult;

    public PreviewConfig() {
    }

    public PreviewConfig(int width, int height, int rotation, int format, int stride, int flags) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.stride = stride;
        this.flags = flags;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFormat() {
        return format;
    }

    public int getStride() {
        return stride;
    }

    public int getFlags() {
        return flags;
    }

    public int getFilterResult() {
        return filterResult;
    }

    public void setFilterResult(int filterResult) {
        this.filterResult = filterResult;
    }
}
