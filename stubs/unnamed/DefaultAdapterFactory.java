// Stand-in for the camera SDK's default renderer factory and its GL preview renderer (FlyCamera),
// which can't run without a GPU. This renderer does the same job in Java: it hands the preview
// texture to the camera, runs each NV21 preview frame through the frame processing (face
// detection, filters) and turns the latest frame into a Bitmap when a capture is asked for.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.flycamera.LibYUVWrapper;

public class DefaultAdapterFactory extends AdapterFactory {

    private static final DefaultAdapterFactory DEFAULT = new DefaultAdapterFactory();

    public static AdapterFactory getDefault() {
        return DEFAULT;
    }

    @NonNull
    @Override
    public CameraEventAdapter createEventAdapter(@NonNull Context context, boolean portrait, CameraState state) {
        return new JavaRenderer(context);
    }

    static class JavaRenderer extends CameraEventAdapter {
        private final Context context;
        private CameraParams.FrameSize textureListener;
        private CaptureEvents.FirstFrameCallback firstFrameCallback;
        private CameraParams.GLListener glListener;
        private CameraParams.FpsRange resultListener;
        private CaptureEvents.CaptureStart frameProcessor;
        private SurfaceTexture texture;
        private int processOrientation = 90;
        private boolean mirrored;
        private int frameWidth;
        private int frameHeight;
        private RectF region;
        private byte[] latestFrame;
        private boolean firstFrameShown;
        private int frameId;

        JavaRenderer(Context context) {
            this.context = context;
        }

        @Override
        public View createView() {
            return new View(context);
        }

        @Override
        public void onFrameSizeSelected(CameraParams.FrameSize frameSize) {
            textureListener = frameSize;
        }

        @Override
        public void onFocusStateChanged(CaptureEvents.FirstFrameCallback state) {
            firstFrameCallback = state;
        }

        @Override
        public void onSizeSelected(CameraParams.GLListener listener) {
            glListener = listener;
        }

        @Override
        public void onFpsRangeSelected(CameraParams.FpsRange fpsRange) {
            resultListener = fpsRange;
        }

        @Override
        public void onDisplayRotated(int orientation) {
            processOrientation = orientation;
        }

        @Override
        public void onMirrorChanged(boolean isFront) {
            mirrored = isFront;
        }

        @Override
        public void onRegionChanged(RectF r) {
            region = new RectF(r);
        }

        /** Resume: the preview texture exists. */
        @Override
        public void onCameraReady() {
            if (texture == null) {
                if (glListener != null) {
                    glListener.onGlStart();
                }
                texture = new SurfaceTexture(0);
                if (textureListener != null) {
                    textureListener.onTextureCreated(texture);
                }
            }
        }

        /** Destroy: the preview texture goes. */
        @Override
        public void onPreviewReady() {
            if (texture != null) {
                if (textureListener != null) {
                    textureListener.onTextureDestroyed();
                }
                texture.release();
                texture = null;
                if (glListener != null) {
                    glListener.onGlStop();
                }
            }
        }

        /** The camera's preview size. */
        @Override
        public void onZoomChanged(int value, int maxValue, int maxSmoothValue) {
            frameWidth = value;
            frameHeight = maxValue;
        }

        @Override
        public void onCaptureStarted(CaptureEvents.CaptureStart start, int seconds, int offset) {
            frameProcessor = start;
            firstFrameShown = false;
        }

        @Override
        public void onPreviewStopped() {
            firstFrameShown = false;
        }

        @Override
        public void onPreviewData(byte[] bytes) {
            if (frameWidth <= 0 || frameHeight <= 0 || bytes == null || bytes.length < frameWidth * frameHeight * 3 / 2) {
                return;
            }
            synchronized (this) {
                if (latestFrame == null || latestFrame.length != bytes.length) {
                    latestFrame = new byte[bytes.length];
                }
                System.arraycopy(bytes, 0, latestFrame, 0, bytes.length);
            }
            frameId++;
            ProcessedFrame processed = null;
            if (frameProcessor != null) {
                CaptureEvents.FrameBuffer buffer = new CaptureEvents.FrameBuffer();
                buffer.data = bytes;
                buffer.yData = bytes;
                buffer.uvData = bytes;
                buffer.width = frameWidth;
                buffer.height = frameHeight;
                buffer.dataWidth = frameWidth;
                buffer.dataHeight = frameHeight;
                buffer.rotation = processOrientation;
                buffer.orientation = processOrientation;
                buffer.format = ImageFormat.NV21;
                buffer.mirrored = mirrored;
                processed = frameProcessor.onProcessFrame(buffer);
                if (processed != null) {
                    processed.frameId = frameId;
                }
            }
            if (resultListener != null) {
                CameraParams.TextureParams params = new CameraParams.TextureParams();
                params.previewConfig = new PreviewConfig(frameWidth, frameHeight, processOrientation, ImageFormat.NV21, frameWidth, 0);
                params.processed = processed;
                params.frameId = frameId;
                params.frameData = bytes;
                params.width = frameWidth;
                params.height = frameHeight;
                params.mirrored = mirrored;
                resultListener.onFrameResult(params);
            }
            if (!firstFrameShown) {
                firstFrameShown = true;
                if (firstFrameCallback != null) {
                    firstFrameCallback.onPreviewStarted();
                }
            }
        }

        /**
         * A capture: the latest frame, turned by the processing orientation (mirrored for the
         * front camera) and cropped to the visible region, goes to both actions.
         */
        @Override
        public void onParamsChanged(CameraParams.ParamChange oldValue, CameraParams.ParamChange paramChange, boolean flag, boolean rotation, ParamsSnapshot params) {
            Bitmap bitmap = captureBitmap();
            if (oldValue != null) {
                oldValue.onParamChange(bitmap, null);
            }
            if (paramChange != null) {
                paramChange.onParamChange(bitmap, null);
            }
        }

        private Bitmap captureBitmap() {
            byte[] frame;
            synchronized (this) {
                if (latestFrame == null) {
                    return null;
                }
                frame = latestFrame.clone();
            }
            int degrees = ((processOrientation % 360) + 360) % 360;
            boolean transposed = degrees == 90 || degrees == 270;
            int outWidth = transposed ? frameHeight : frameWidth;
            int outHeight = transposed ? frameWidth : frameHeight;
            byte[] rgba = new byte[frameWidth * frameHeight * 4];
            LibYUVWrapper.NV21ToRGBARotateScale(frame, rgba, frameWidth, frameHeight, frameWidth, frameHeight,
                    degrees, false, mirrored, null);
            int[] colors = new int[outWidth * outHeight];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = (rgba[i * 4 + 3] & 0xff) << 24 | (rgba[i * 4] & 0xff) << 16
                        | (rgba[i * 4 + 1] & 0xff) << 8 | (rgba[i * 4 + 2] & 0xff);
            }
            Bitmap bitmap = Bitmap.createBitmap(colors, outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if (region != null) {
                int left = Math.max(0, Math.round(region.left * outWidth));
                int top = Math.max(0, Math.round(region.top * outHeight));
                int right = Math.min(outWidth, Math.round(region.right * outWidth));
                int bottom = Math.min(outHeight, Math.round(region.bottom * outHeight));
                if (right > left && bottom > top && (right - left != outWidth || bottom - top != outHeight)) {
                    Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
                    bitmap.recycle();
                    bitmap = cropped;
                }
            }
            return bitmap;
        }
    }
}
