// Stand-in for the preview engine's frame sink (FlyCamera): takes each frame the surface engine
// has drawn and processed, until it hands the frame back with SurfaceEngine.returnFbo.
package unnamed;

public interface FrameSink {
    void onSurfaceEngineEvent(PreviewContext frame);
}
