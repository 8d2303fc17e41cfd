// Stand-in for the camera SDK's preview-engine result of processing one frame (FlyCamera); one
// name for what the engine also calls FaceData2.
package unnamed;

public class ProcessedFrame {
    public Object payload;
    public int faceCount;
    public int sessionId;
    public int frameId;
    public int orientation;
}
