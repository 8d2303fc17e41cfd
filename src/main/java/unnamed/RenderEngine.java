/*
 * Declares a render engine contract: frames come in as whole byte buffers or as separate Y and VU
 * planes, sizes and mirroring are set, captures are requested with orientation data, and the
 * lifecycle runs through resume, pause, finish and destroy.
 */
package unnamed;

import android.os.Handler;

public interface RenderEngine {
    void setFilterListener(ExceptionListener listener);

    void setOnStateListener(OrientationProvider listener);

    ProcessedFrame getRenderer();

    void setDisableAutoMirror(boolean isDisable);

    void feedFrame(byte[] frame);

    void feedFrameYuv(byte[] y, byte[] vu);

    ParamsSnapshot getInputSize();//输入纹理大小不是surface大小
    ParamsSnapshot getOutputSize();

    boolean isReady();

    void finish();

    void setPreviewSize(int width, int height);

    void capture(CaptureEvents.CaptureStart callback, CaptureEvents.FrameBuffer frameInfo, ParamsSnapshot outputSize, boolean stopped, boolean mirrored, int sensorOrientation, int outputOrientation);

    void setRenderCallback(YuvCallback yuvCallback);

    void resume();

    void pause();

    void setSize(int width, int height);

    WindowSurface createSurface(EglCore core, Handler handler, int width, int height);

    void destroy();
}
