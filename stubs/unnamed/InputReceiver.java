// Stand-in for the preview engine's frame stage (FlyCamera): one step RenderEngine2 runs on each
// frame before the outputs.
package unnamed;

public interface InputReceiver {
    void draw(RenderEngine2 engine, PreviewInfo previewInfo, CameraParams.TextureParams textureParams);
}
