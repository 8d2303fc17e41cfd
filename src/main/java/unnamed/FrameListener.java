package unnamed;

import android.opengl.EGLContext;

/**
 * Callbacks for a frame ready in a source EGL context, configuration changes and completion.
 */
public interface FrameListener {
    void onFrameAvailable(EGLContext sourceContext);
    void onConfigChanged(ThreadState state);
    void onFinish();
}
