// Stand-in for the camera SDK's preview-engine frame types (FlyCamera): the frame handed to
// processing and the processing callbacks.
package unnamed;

public class CaptureEvents {

    /** A preview frame: NV21 data and, when converted, its RGBA image. */
    public static class FrameBuffer {
        public byte[] data;
        public int width;
        public int height;
        public byte[] rgbaData;
        public int rgbaWidth;
        public int rgbaHeight;
        public boolean mirrored;
        public boolean rotated;
        public int orientation;
        /** Planes and sizes the face processing reads. */
        public byte[] yData;
        public byte[] uvData;
        public int rotation;
        public int dataWidth;
        public int dataHeight;
        public int format;
        public boolean needsExtra;
        /** The RGBA image reader's frame: whether it holds an image, its gray plane and row stride. */
        public boolean valid;
        public byte[] grayData;
        public int grayWidth;
        public int grayHeight;
        public int rowStride;
        /** Per-frame render settings the surface engine copies to the frame and then resets. */
        public byte[] primary;
        public byte[] secondary;
        public int index;
        public boolean flipped;

        public void reset() {
            primary = null;
            secondary = null;
            index = 0;
            mirrored = false;
            flipped = false;
            rotation = 0;
        }
    }

    /** Processes one frame (face detection and the like) on the processing thread. */
    public interface CaptureStart {
        ProcessedFrame onProcessFrame(FrameBuffer buffer);
    }

    /** Receives the planes of a rendered frame. */
    public interface CaptureResult {
        void onPreviewData(PreviewInfo info, byte[] yData, byte[] vData, int width, int height, int vStride, int vIndex,
                           int cropRight, int cropBottom, int dst, int src, int textureWidth, boolean textureHeight, int mirrored);
    }

    /** The first frame reached the screen. */
    public interface FirstFrameCallback {
        void onPreviewStarted();
    }
}
