// Stand-in for the camera SDK's preview-engine state handed to the renderer (FlyCamera).
package unnamed;

public class CameraState {
}
