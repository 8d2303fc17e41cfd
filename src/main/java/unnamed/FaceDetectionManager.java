/*
 * Detects faces on camera frames and passes the results on in two separate calls: detectFaces runs
 * the tracker on a frame and returns its FaceData, and onFaceDataReady maps the face rects into
 * preview coordinates and notifies listeners. Attaching requires a PreviewController, which
 * receives this instance as its face detector. The frame rotation is recomputed on camera start
 * and on orientation changes, and the preview rect is copied on bounds changes; both are read on
 * the worker thread during detection. The tracker is initialized on first use and told to stop
 * tracking when the camera stops.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.core.facedetect.MTFaceTracker;
import com.renvozo.core.facedetect.MTFaceUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraException;
import com.renvozo.library.camera.MTCameraLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the face tracker on preview frames handed over by PreviewController and passes the results to
 * one rects listener and any number of face listeners, with rects mapped into preview coordinates.
 */
public class FaceDetectionManager extends CameraComponent implements PreviewController.FaceDetector2 {

    private static final String TAG = "MTFaceDetectionManager";

    /**
     * Receives the face rects after they are mapped into preview coordinates, or null when the
     * frame has no face; only one such listener is held, in rectsListener.
     */
    public interface FaceRectsListener {
        @WorkerThread
        void onFaceRectsChanged(@Nullable List<Rect> rects);
    }

    /**
     * Called for every dispatched frame, including frames where detection gave no FaceData; in
     * that case both the faces and the rects are null.
     */
    public interface FaceListener {
        @WorkerThread
        void onFacesDetected(@Nullable FaceData data, @Nullable List<Rect> rect, byte[] yuvData, int width, int height, int format, boolean fromOrient, MTCamera.g facing);

        /**
         * Whether this listener needs face detection to run.
         */
        boolean isEnabled();
    }

    // Whether the face tracker still has to be initialized.
    private boolean trackerReady = true;

    @Nullable
    private FaceRectsListener rectsListener;

    private List<FaceListener> listeners = new ArrayList<>();

    /**
     * Frame rotation in degrees, recomputed by updateRotation on camera start and on orientation
     * change, and read by runDetection on the worker thread.
     */
    private int rotation;

    /**
     * Maximum number of faces the tracker looks for; it is pushed to the tracker before each
     * detection.
     */
    private int detectCount = 1;
    /**
     * Id looked up on the host in onAttachLayout to find the rects listener.
     */
    private int componentId;

    /**
     * A single FaceData reused for every frame: each detection overwrites it, so a listener that
     * keeps the object will see it change on the next frame.
     */
    private FaceData faceData;
    /**
     * Scratch rect for mapToPreview, created on first use and reused for each face rect.
     */
    private RectF mappedBounds;
    /**
     * Latest preview bounds in view coordinates; mapped rects are scaled to its size and offset by
     * its top-left corner.
     */
    private Rect bounds = new Rect();

    /**
     * Reused by every mapToPreview call and reset at the start of each one.
     */
    private Matrix mappingMatrix;
    private MTFaceTracker tracker = new MTFaceTracker();

    @Override
    protected void onAttachComponent(@NonNull CameraHost host, @Nullable Bundle savedInstanceState) {
        super.onAttachComponent(host, savedInstanceState);
        // Set FaceDetector2 to PreviewController.
        PreviewController previewManager = getComponent(PreviewController.class);
        // Fails at attach time when no PreviewController component exists, since frames reach this
        // class only through it.
        if (previewManager == null) {
            throw new MTCameraException("You must add MTCameraPreviewController into MTCamera.");
        }
        previewManager.setFaceDetector(this);
    }

    @Override
    protected void onAttachLayout(@NonNull CameraHost host, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        super.onAttachLayout(host, layout, savedInstanceState);
        // Get listener interface implementation.
        this.rectsListener = (FaceRectsListener) host.findComponent(componentId);
    }

    @Override
    protected void onPreviewBoundsChanged(@NonNull Rect bounds, @NonNull Rect frameBounds) {
        super.onPreviewBoundsChanged(bounds, frameBounds);
        // Rect.set copies the values, so later changes to the caller's rect do not affect the
        // mapping.
        this.bounds.set(bounds);
    }

    @Override
    protected void onCameraStarted(@NonNull MTCamera camera) {
        super.onCameraStarted(camera);
        // Update camera rotation.
        updateRotation();
    }

    @Override
    protected void onCameraStopped(@NonNull MTCamera camera) {
        super.onCameraStopped(camera);
        // Reset face tracker.
        tracker.faceDetect_StopTracking();
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // Update camera rotation.
        updateRotation();
    }

    /**
     * Combines the sensor orientation with the display rotation, and keeps the old value when
     * camera params are not yet available. E.g. back camera, sensor 90, display 90: the display
     * becomes 270, and (90 - 270 + 360) % 360 = 180. Front camera, sensor 270, display 90: (360 -
     * (270 + 270) % 360) % 360 = 180.
     */
    private void updateRotation() {
        int displayRotation = getDisplayRotation();
        MTCamera.f params = getCameraParams();

        if (params != null) {
            int sensorOrientation = params.b(); // get orientation of camera placed on.
            // Swap 90 and 270 degrees.
            switch (displayRotation) {
                case 90:
                    displayRotation = 270;
                    break;
                case 270:
                    displayRotation = 90;
                    break;
            }

            int realRotation;
            if (params.c() == MTCamera.g.FRONT) {
                // The outer % 360 turns a result of 360 into 0. E.g. sensor 270 with display 270
                // (swapped to 90) gives 360 % 360 = 0, then 360 - 0 = 360, which becomes 0.
                realRotation = (360 - (sensorOrientation + displayRotation) % 360) % 360;
            } else {
                realRotation = (sensorOrientation - displayRotation + 360) % 360;
            }
            rotation = realRotation;
        }
    }

    /**
     * Adds a listener only once; returns false for null or for a listener already present, using
     * equals for the duplicate check.
     */
    public boolean addFaceListener(FaceListener listener) {
        return listener != null
                && !listeners.contains(listener)
                && listeners.add(listener);
    }

    @Override
    public boolean isEnabled() {
        boolean result = false;
        if (rectsListener != null) {
            result = true;
        } else if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i).isEnabled()) {
                    return true;
                }
            }
        }
        return result;
    }

    @Override
    @WorkerThread
    public FaceData detectFaces(int format, byte[] data, @NonNull byte[] buffer, int width, int height, float scale, boolean fromOrient) {
        FaceData faces = runDetection(format, data, buffer, width, height, scale, fromOrient);
        // We should dispatch faces in next step.
        return faces;
    }

    @Override
    public void onFaceDataReady(@Nullable FaceData data, byte[] yuvData, int width, int height, int format, boolean fromOrient, MTCamera.g facing) {
        // Dispatch face data.
        dispatchFaces(data, yuvData, width, height, format, fromOrient, facing);
    }

    /**
     * Picks an EXIF orientation from the rotation, facing and fromOrient, runs the tracker into
     * the reused FaceData, then computes brightness, rotates the data and scales it.
     */
    @WorkerThread
    private FaceData runDetection(int format, byte[] data, @NonNull byte[] y8Buffer, int w, int h, float scale, boolean fromOrient) {
        // trackerReady belongs to this instance, so init runs for this tracker only until it first
        // succeeds. A failed init leaves it true, so init is tried again on the next frame.
        if (trackerReady) {
            if (tracker.faceDetect_init(getContext())) {
                FileLogger.debug(TAG, "Init MTFaceTracker.");
                trackerReady = false;
            } else {
                trackerReady = true;
                FileLogger.warn(TAG, "Failed to init MTFaceTracker.");
            }
        }

        FaceData result = null;
        MTCamera.f params = getCameraParams();
        if (params != null) {
            // The rotation from updateRotation, kept in 0..359.
            int deviceOrient = rotation % 360;

            boolean rearMode = params.c() == MTCamera.g.BACK;
            // Map the orientation to an EXIF orientation.
            int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
            // With fromOrient, the rotation is shifted by 180 when FlipUtils reports the facing as
            // flipped, then by -90, and any negative result is read as 270. E.g. rotation 0, not
            // flipped: 0 - 90 = -90, read as 270, gives ORIENTATION_ROTATE_270; rotation 90 gives
            // 0 and ORIENTATION_NORMAL. In every branch, a rotation that is not a multiple of 90
            // falls back to NORMAL.
            if (fromOrient) {
                // Turn by 180 degrees when flipped, then by -90 degrees.
                if (FlipUtils.isFlipped(!rearMode)) {
                    deviceOrient = (deviceOrient + 180) % 360;
                }
                deviceOrient = deviceOrient - 90;
                switch ((deviceOrient < 0 ? 270 : deviceOrient)) {
                    case 0:
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        break;
                    case 90:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        break;
                    case 180:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                        break;
                    case 270:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                        break;
                    default:
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        break;
                }
            } else {
                // Back camera frames map each rotation straight to the matching ROTATE value.
                if (rearMode) {
                    switch (deviceOrient) {
                        case 90:
                            exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                            break;
                        case 180:
                            exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                            break;
                        case 270:
                            exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                            break;
                        case 0:
                            exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                            break;
                        default:
                            exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                            break;
                    }
                } else {
                    // Front camera frames get the mirrored EXIF orientations, so each rotation
                    // also carries a flip.
                    switch (deviceOrient) {
                        case 90:
                            exifOrientation = ExifInterface.ORIENTATION_TRANSVERSE;
                            break;
                        case 180:
                            exifOrientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                            break;
                        case 0:
                            exifOrientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                            break;
                        case 270:
                            exifOrientation = ExifInterface.ORIENTATION_TRANSPOSE;
                            break;
                        default:
                            exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                            break;
                    }
                }
            }
            FaceData faceData = this.faceData;
            if (faceData == null) {
                faceData = this.faceData = new FaceData();
            }
            // Set before every detection, so a new detectCount takes effect on the next frame.
            tracker.faceDetect_setMaxFaceCount(detectCount);
            // With fromOrient, the tracker reads the raw frame together with its format; otherwise
            // it reads y8Buffer, with w passed as the fifth argument.
            if (fromOrient) {
                tracker.faceDetect_detect(data, w, h, 1, format, exifOrientation, faceData);
            } else {
                tracker.faceDetect_detect(y8Buffer, w, h, 3, w, exifOrientation, faceData);
            }
            // Calculate average brightness for big face.
            MTFaceUtils.nativeCalculateAvgBrightnessByGrayData(y8Buffer, w, h, w, faceData);
            // Rotation is applied after brightness is computed and before scaling, so the scale
            // acts on the rotated coordinates.
            MTFaceUtils.rotateFaceDataByExifOrientation(faceData, exifOrientation);
            // Scale face data.
            MTFaceUtils.scaleFaceData(faceData, scale);
            result = faceData;
        }
        // Null when camera params are missing; tracker init still runs in that case.
        return result;
    }

    /**
     * Mapping rewrites the Rect objects returned by getFaceRectList in place, so the rects
     * listener and the face listeners all receive preview coordinates.
     */
    @WorkerThread
    private void dispatchFaces(FaceData data, byte[] yuvData, int w, int h, int format, boolean fromOrient, MTCamera.g facing) {
        if (data != null) {
            int count = data.getFaceCount();
            List<Rect> rects = data.getFaceRectList();
            int displayRotation = getDisplayRotation();
            // Map rect to preview.
            // Note: width and height are passed swapped when rotation is 0 or 180.
            if (displayRotation == 0 || displayRotation == 180) {
                mapToPreview(rects, data.getDetectHeight(), data.getDetectWidth());
            } else {
                mapToPreview(rects, data.getDetectWidth(), data.getDetectHeight());
            }
            if (rectsListener != null) {
                // An empty detection reaches the rects listener as null rather than an empty list;
                // the face listeners still receive the list.
                if (count == 0) {
                    rectsListener.onFaceRectsChanged(null);
                } else {
                    rectsListener.onFaceRectsChanged(rects);
                }
            }
            notifyListeners(data, rects, yuvData, w, h, format, fromOrient, facing);
        } else {
            // Face listeners are still called when detection returned null, with null faces and
            // null rects.
            notifyListeners(null, null, yuvData, w, h, format, fromOrient, facing);
        }
    }

    @WorkerThread
    protected void notifyListeners(@Nullable FaceData faces, @Nullable List<Rect> rects, byte[] yuvData, int w, int h, int format, boolean fromOrient, MTCamera.g facing) {
        // Listeners are called in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFacesDetected(faces, rects, yuvData, w, h, format, fromOrient, facing);
        }
    }

    /**
     * Builds one matrix per call: rotate by -displayRotation, translate back into positive
     * coordinates, scale to the preview bounds, then offset by their top-left corner. E.g. a
     * 640x480 detection at rotation 90 (dw 640, dh 480) into bounds 0,0,1080,1440: point (0,0)
     * becomes (0,640) after the rotation and translation, then (0,1440); point (640,480) becomes
     * (480,0), then (1080,0).
     */
    @WorkerThread
    private void mapToPreview(List<Rect> rects, int dw, int dh) {
        // Null or empty lists are left untouched.
        if (rects != null && !rects.isEmpty()) {
            if (mappedBounds == null) {
                mappedBounds = new RectF();
            }
            if (mappingMatrix == null) {
                mappingMatrix = new Matrix();
            }

            // ------- {rotate} -------
            int displayRotation = getDisplayRotation();
            Matrix matrix = mappingMatrix;
            matrix.reset();
            matrix.setRotate(-displayRotation); // counter clockwise.
            switch (displayRotation) {
                case 90:
                    // rotate 90 counter clockwise and then translate.
                    matrix.postTranslate(0, dw);
                    break;
                case 180:
                    // rotate 180 counter clockwise and then translate.
                    matrix.postTranslate(dh, dw);
                    break;
                case 270:
                    // rotate 270 counter clockwise and then translate.
                    matrix.postTranslate(dh, 0);
                    break;
            }
            // ------- {scale} -------
            matrix.postScale((float) bounds.width() / dh, (float) bounds.height() / dw);
            // ------- {translate} -------
            matrix.postTranslate(bounds.left, bounds.top);

            // Map rects.
            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                // Null entries in the list are skipped.
                if (mappedBounds != null && rect != null) {
                    mappedBounds.set(rect);
                    matrix.mapRect(mappedBounds);
                    // Adding 0.5 before the int cast rounds non-negative coordinates to the
                    // nearest integer.
                    rect.set((int) (mappedBounds.left + 0.5f), (int) (mappedBounds.top + 0.5f),
                            (int) (mappedBounds.right + 0.5f), (int) (mappedBounds.bottom + 0.5f));
                }
            }
        }
    }
}
