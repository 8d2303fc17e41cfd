package unnamed;

import android.os.Handler;

public interface RenderEngine {
    void setFilterListener(ExceptionListener listener);

    void setOnStateListener(OrientationProvider listener);

    FaceData2 getRenderer();

    void setDisableAutoMirror(boolean isDisable);

    void feedFrame(byte[] frame);

    /**
     * Takes the Y and VU planes as two arrays, unlike feedFrame, which takes one buffer.
     */
    void feedFrameYuv(byte[] y, byte[] vu);

    Size2 getInputSize();//输入纹理大小不是surface大小
    Size2 getOutputSize();

    boolean isReady();

    void finish();

    void setPreviewSize(int width, int height);

    void capture(CameraSettings.SizeConfig sizeConfig, CameraSettings.RenderConfig renderConfig, Size2 outputSize, boolean isEffect, boolean saveTexture, int degrees, int sourceType);

    void setRenderCallback(YuvCallback yuvCallback);

    void resume();

    void pause();

    void setSize(int width, int height);

    WindowSurface createSurface(EglCore core, Handler handler, int width, int height);

    void destroy();
}
