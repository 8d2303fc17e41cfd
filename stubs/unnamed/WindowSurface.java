// Stand-in for the preview engine's EGL surface (FlyCamera): what the renderer draws into.
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

public class WindowSurface {
    protected EglCore eglCore;
    protected EGLSurface surface = EGL14.EGL_NO_SURFACE;

    private Surface window;
    private boolean releaseWindow;

    protected WindowSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    /** A window surface over the given Surface; releaseWindow also releases that Surface. */
    public WindowSurface(EglCore eglCore, Surface window, boolean releaseWindow) {
        this.eglCore = eglCore;
        this.window = window;
        this.releaseWindow = releaseWindow;
        surface = EGL14.eglCreateWindowSurface(eglCore.getDisplay(), eglCore.getConfig(), window,
                new int[]{EGL14.EGL_NONE}, 0);
    }

    /** Whether the surface is now current. */
    public boolean makeCurrent() {
        return eglCore != null
                && EGL14.eglMakeCurrent(eglCore.getDisplay(), surface, surface, eglCore.getEglContext());
    }

    public boolean swapBuffers() {
        return eglCore != null && EGL14.eglSwapBuffers(eglCore.getDisplay(), surface);
    }

    public void release() {
        if (eglCore != null && surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglCore.getDisplay(), surface);
        }
        surface = EGL14.EGL_NO_SURFACE;
        if (releaseWindow && window != null) {
            window.release();
        }
        window = null;
    }
}
