// Stand-in for the preview engine's EGL surface (FlyCamera): what the renderer draws into.
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

public class WindowSurface {
    protected EglCore eglCore;
    protected EGLSurface surface = EGL14.EGL_NO_SURFACE;

    protected WindowSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void makeCurrent() {
        if (eglCore != null) {
            EGL14.eglMakeCurrent(eglCore.getDisplay(), surface, surface, eglCore.getEglContext());
        }
    }

    public boolean swapBuffers() {
        return eglCore != null && EGL14.eglSwapBuffers(eglCore.getDisplay(), surface);
    }

    public void release() {
        if (eglCore != null && surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglCore.getDisplay(), surface);
        }
        surface = EGL14.EGL_NO_SURFACE;
    }
}
