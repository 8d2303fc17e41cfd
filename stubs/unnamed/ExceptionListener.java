// Stand-in for the camera SDK's preview-engine consumer callback (FlyCamera): a processed frame
// is ready to be taken.
package unnamed;

public interface ExceptionListener {
    void onFrameProduced();
}
