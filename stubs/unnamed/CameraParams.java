// Stand-in for the camera SDK's preview-engine parameter types (FlyCamera): what the renderer
// hands back to PreviewController per frame, and its listener types.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public class CameraParams {

    /** One rendered frame: its config, the processed face result, and the frame data. */
    public static class TextureParams {
        public PreviewConfig previewConfig;
        public ProcessedFrame processed;
        public int frameId;
        public byte[] frameData;
        public int width;
        public int height;
        public boolean mirrored;
        /** Set by the GL engine per frame: its buffers, settings and orientations. */
        public byte[] primary;
        public byte[] secondary;
        public int index;
        public boolean flipped;
        public int rotation;
        public int correctedOrientation;
        public int displayOrientation;
    }

    /** Receives a captured frame as a Bitmap, with the frame's processed payload. */
    public interface ParamChange {
        void onParamChange(Bitmap bitmap, Object data);
    }

    /** The renderer's preview texture lifecycle. */
    public interface FrameSize {
        void onTextureCreated(SurfaceTexture surface);

        void onTextureDestroyed();
    }

    /** The renderer's GL lifecycle. */
    public interface GLListener {
        void onGlStart();

        void onGlStop();
    }

    /** Receives each rendered frame's result. */
    public interface FpsRange {
        void onFrameResult(TextureParams textureParams);
    }
}
