package unnamed;

import android.support.annotation.NonNull;

/**
 * Beauty settings of the camera preview. As a camera component it sits in the camera; its face
 * filter runs BeautyFilterRender on each preview frame.
 */
public class BeautyConfig extends CameraComponent {

    private boolean enabled;
    private BeautyFilterRender.BeautyMode beautyMode;
    /** 0..100 */
    private int whiteLevel;
    /** 0..100 */
    private int skinLevel;
    private BeautyFilterRender render;
    private boolean modeApplied;

    private BeautyConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.beautyMode = builder.beautyMode;
    }

    public void setWhiteLevel(int level) {
        this.whiteLevel = level;
    }

    public void setSkinLevel(int level) {
        this.skinLevel = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The filter the preview runs. The render is made on the first frame, on the render thread,
     * and reads the levels on every frame.
     */
    public PreviewController.FaceFilter toFaceFilter() {
        return new PreviewController.FaceFilter() {
            @Override
            public boolean isEnabled() {
                return enabled && beautyMode != null;
            }

            @Override
            public int filter(int width, int len, int rotation, int stride, int format, int flags) {
                if (render == null) {
                    render = new BeautyFilterRender();
                }
                if (!modeApplied) {
                    render.applyBeautyMode(beautyMode);
                    modeApplied = true;
                }
                render.setSkinAlpha(skinLevel / 100f);
                render.setWhiteAlpha(whiteLevel / 100f);
                render.setAlpha(enabled);
                render.renderToTexture(format, width, len, 0);
                return format;
            }
        };
    }

    public static class Builder {
        private boolean enabled;
        private BeautyFilterRender.BeautyMode beautyMode;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setBeautyMode(@NonNull BeautyFilterRender.BeautyMode mode) {
            this.beautyMode = mode;
            return this;
        }

        public BeautyConfig build() {
            return new BeautyConfig(this);
        }
    }
}
