// Stand-in for the preview engine's texture-modifier stage (FlyCamera): lets the app's modifier
// (a beauty filter, say) work on each frame.
package unnamed;

public class TextureModifierStage implements InputReceiver {
    private volatile CameraParams.FpsRange modifier;

    public void setModifier(CameraParams.FpsRange modifier) {
        this.modifier = modifier;
    }

    @Override
    public void draw(RenderEngine2 engine, PreviewInfo previewInfo, CameraParams.TextureParams textureParams) {
        CameraParams.FpsRange current = modifier;
        if (current != null) {
            current.onFrameResult(textureParams);
        }
    }
}
