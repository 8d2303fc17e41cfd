package unnamed;

/**
 * Bundles per-preview state around one framebuffer: texture parameters, layout info, render
 * parameters and dirty/ready flags that callers read and write directly.
 */
public class PreviewContext {
    public final FboInfo fbo;
    public final CameraParams.TextureParams frameParams = new CameraParams.TextureParams();

    public final PreviewInfo previewInfo = new PreviewInfo();
    public final RenderParams renderParams = new RenderParams();

    public boolean dirty;
    public boolean ready;

    public PreviewContext(FboInfo fbo) {
        this.fbo = fbo;
    }
}
