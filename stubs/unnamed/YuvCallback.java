// Stand-in for the camera SDK's preview-engine YUV render callback (FlyCamera).
package unnamed;

public interface YuvCallback {
    void onYuvRendered(byte[] data, int width, int height);
}
