// Stand-in for the preview engine's EGL14 GL view (FlyCamera): a SurfaceView with its own GL
// thread that makes an EGL context on the view's surface and calls the GLViewListener there.
// Under Robolectric EGL draws nothing.
package com.renvozo.flycamera;

import android.content.Context;
import android.opengl.EGLConfig;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.EglCore;
import unnamed.GLViewListener;
import unnamed.WindowSurface;

public class GLSurfaceViewEGL14 extends SurfaceView implements SurfaceHolder.Callback {

    /** The view's EGL objects. */
    public static class EglHelper {
        public EGLConfig eglConfig;
        EglCore eglCore;
        WindowSurface surface;
    }

    /** The view's GL thread. */
    public static class GLThread {
        public final EglHelper eglHelper = new EglHelper();
        private final HandlerThread thread = new HandlerThread("GLSurfaceViewEGL14");
        private final Handler handler;

        GLThread() {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    protected GLThread glThread;
    private GLViewListener listener;
    private boolean recordable;

    public GLSurfaceViewEGL14(Context context) {
        super(context);
        init();
    }

    public GLSurfaceViewEGL14(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        glThread = new GLThread();
        getHolder().addCallback(this);
    }

    public void setGLViewListener(GLViewListener listener) {
        this.listener = listener;
    }

    /** Whether the surface may feed a video encoder (kept for the EGL config). */
    public void setRecordable(boolean recordable) {
        this.recordable = recordable;
    }

    /** Runs the event on the GL thread. */
    public void queueEvent(Runnable event) {
        glThread.handler.post(event);
    }

    /** Draws one frame on the GL thread and shows it when the listener drew one. */
    public void requestRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                EglHelper egl = glThread.eglHelper;
                if (listener != null && egl.surface != null && listener.onDrawFrame()) {
                    egl.surface.swapBuffers();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                EglHelper egl = glThread.eglHelper;
                egl.eglCore = new EglCore.Builder().build();
                egl.eglConfig = egl.eglCore.getConfig();
                egl.surface = new WindowSurface(egl.eglCore, holder.getSurface(), false);
                egl.surface.makeCurrent();
                if (listener != null) {
                    listener.onSurfaceCreated();
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSurfaceChanged(width, height);
                }
            }
        });
        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                EglHelper egl = glThread.eglHelper;
                if (listener != null) {
                    listener.onSurfaceDestroyed();
                }
                if (egl.surface != null) {
                    egl.surface.release();
                    egl.surface = null;
                }
                if (egl.eglCore != null) {
                    egl.eglCore.release();
                    egl.eglCore = null;
                }
            }
        });
    }
}
