// Stand-in for the preview engine's screen output (FlyCamera): draws each rendered frame into a
// window surface over the prepare tag's SurfaceHolder and shows it.
package unnamed;

import android.opengl.GLES20;
import android.view.SurfaceHolder;

public class DefaultOutputReceiver implements OutputReceiver {
    private WindowSurface surface;

    @Override
    public void reset() {
        release();
    }

    @Override
    public void attach(EglCore eglCore, Object tag) {
        if (tag instanceof SurfaceHolder) {
            surface = new WindowSurface(eglCore, ((SurfaceHolder) tag).getSurface(), false);
            surface.makeCurrent();
        }
    }

    @Override
    public void output(RenderEngine2 engine, PreviewInfo previewInfo, CameraParams.TextureParams textureParams, int target) {
        if (surface == null || textureParams.previewConfig == null) {
            return;
        }
        previewInfo.getDrawRegion().apply();
        FrameProcessor program = engine.getFrameBufferManager().getFirstProgram();
        program.draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS,
                new int[]{textureParams.previewConfig.getOutputTexture()}, GLES20.GL_TEXTURE_2D, 0,
                previewInfo.getTextureCoords(), GlConstants.DEFAULT_MATRIX);
        surface.swapBuffers();
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
