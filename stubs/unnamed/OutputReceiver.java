// Stand-in for the preview engine's output (FlyCamera): where RenderEngine2 puts each rendered
// frame. attach gets the engine's EGL core and the prepare tag (the SurfaceHolder).
package unnamed;

public interface OutputReceiver {
    void reset();

    void attach(EglCore eglCore, Object tag);

    void output(RenderEngine2 engine, PreviewInfo previewInfo, CameraParams.TextureParams textureParams, int target);

    void release();
}
