// Stand-in for the preview engine's off-screen (pbuffer) surface (FlyCamera).
package unnamed;

import android.opengl.EGL14;

public class OffscreenSurface extends WindowSurface {
    private int width;
    private int height;

    public OffscreenSurface() {
        super(null);
    }

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        create(width, height);
    }

    /** Makes the pbuffer of this size (with its own EGL context when none was given). */
    public void create(int width, int height) {
        this.width = width;
        this.height = height;
        if (eglCore == null) {
            eglCore = new EglCore.Builder().build();
        }
        surface = EGL14.eglCreatePbufferSurface(eglCore.getDisplay(), eglCore.getConfig(),
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
    }

    public void bind() {
        makeCurrent();
    }

    public void unbind() {
        if (eglCore != null) {
            EGL14.eglMakeCurrent(eglCore.getDisplay(), EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
