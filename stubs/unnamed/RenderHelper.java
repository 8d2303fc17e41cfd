// Stand-in for the preview engine's filter helper (FlyCamera): keeps the chosen filter and the
// camera texture, and applies a filter change on the render thread.
package unnamed;

import android.graphics.SurfaceTexture;

public class RenderHelper implements CameraParams.FrameSize {
    private RenderEngine2 renderEngine;
    private volatile SurfaceTexture texture;
    private volatile PreviewConfig filterConfig;
    private volatile int filterIndex = -1;

    public void setRenderEngine(RenderEngine2 engine) {
        renderEngine = engine;
    }

    /** Takes the filter at the next frame, on the render thread. */
    public void setFilter(final PreviewConfig config, final int index) {
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                filterConfig = config;
                filterIndex = index;
            }
        };
        if (renderEngine != null) {
            renderEngine.post(apply);
        } else {
            apply.run();
        }
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public PreviewConfig getFilterConfig() {
        return filterConfig;
    }

    @Override
    public void onTextureCreated(SurfaceTexture surface) {
        texture = surface;
    }

    @Override
    public void onTextureDestroyed() {
        texture = null;
    }
}
