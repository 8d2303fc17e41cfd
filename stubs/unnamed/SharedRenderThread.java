// Stand-in for the preview engine's shared render thread (FlyCamera): a thread with its own EGL
// context shared with the view's, for GL work off the view's thread.
package unnamed;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.os.Handler;
import android.os.HandlerThread;

import com.renvozo.flycamera.SurfaceTexturePlayView;

public class SharedRenderThread {
    private HandlerThread thread;
    private Handler handler;
    private EglCore eglCore;
    private OffscreenSurface surface;

    public SharedRenderThread(final EGLContext context, EGLDisplay display, EGLConfig config,
                              SurfaceTexturePlayView view, int glVersion) {
        thread = new HandlerThread("SharedRenderThread");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                eglCore = new EglCore.Builder().setSharedContext(context).build();
                surface = new OffscreenSurface(eglCore, 1, 1);
                surface.makeCurrent();
            }
        });
    }

    /** Runs the task on this thread, under the shared context. */
    public void post(Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    public void release() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
            }
        });
        thread.quitSafely();
        thread = null;
        handler = null;
    }
}
