// Stand-in for the camera SDK's preview-engine producer error callback (FlyCamera): the frame
// producer failed and the engine falls back to the YUV producer.
package unnamed;

public interface YuvCallback {
    void onError(Exception e);
}
