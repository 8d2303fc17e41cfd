// Stand-in for the maker's native vision SDK type com.renvozo.core.types.FaceData (a handle on
// native face results). Its handle names it to the detector's stand-in, which fills in the one
// face it finds (rect, landmarks, gender); until then it holds no face.
package com.renvozo.core.types;

import android.graphics.PointF;
import android.graphics.Rect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FaceData {

    public enum MTGender { UNDEFINE_GENDER, FEMALE, MALE }

    public enum MTRace { UNDEFINE_RACE, BLACK_SKIN_RACE, WHITE_SKIN_RACE, YELLOW_SKIN_RACE }

    public enum MTGlassesType {
        UNDEFINE_GLASSES(0), NO_GLASSES(1), NORMAL_GLASSES(2), SUN_GLASSES(3);

        /** The SDK's code for the type (its position). */
        public final int id;

        MTGlassesType(int id) {
            this.id = id;
        }
    }

    public enum MTMustacheType {
        UNDEFINE_MUSTACHE(0), NO_MUSTACHE(1), MUSTACHE(2);

        public final int id;

        MTMustacheType(int id) {
            this.id = id;
        }
    }

    public enum MTEyeLidType {
        UNDEFINE_EYELID(0), EYELID_SINGLE(1), EYELID_DOUBLE_INSIDE(2), EYELID_DOUBLE(3);

        public final int id;

        MTEyeLidType(int id) {
            this.id = id;
        }
    }

    private static final AtomicLong sHandles = new AtomicLong();
    private static final Map<Long, WeakReference<FaceData>> sInstances = new ConcurrentHashMap<>();

    private final long handle = sHandles.incrementAndGet();
    private int detectWidth;
    private int detectHeight;
    private Rect faceRect;
    private ArrayList<PointF> landmarks;
    private MTGender gender = MTGender.UNDEFINE_GENDER;

    public FaceData() {
        sInstances.put(handle, new WeakReference<>(this));
    }

    /** The FaceData a handle names, as the native side finds it, or null. */
    public static FaceData of(long handle) {
        WeakReference<FaceData> data = sInstances.get(handle);
        return data == null ? null : data.get();
    }

    /** What the detector found in a picture of the given size: one face, or none (a null rect). */
    public void setFace(int width, int height, Rect rect, ArrayList<PointF> points, MTGender faceGender) {
        detectWidth = width;
        detectHeight = height;
        faceRect = rect;
        landmarks = points;
        gender = faceGender;
    }

    public long nativeInstance() {
        return handle;
    }

    public int getFaceCount() {
        return faceRect == null ? 0 : 1;
    }

    public int getDetectWidth() {
        return detectWidth;
    }

    public int getDetectHeight() {
        return detectHeight;
    }

    /** The face's landmarks in the detected picture's pixels (one set, whatever the type). */
    public ArrayList<PointF> getFaceLandmark(int index, int type) {
        return index < getFaceCount() ? new ArrayList<>(landmarks) : null;
    }

    /** The landmarks scaled from the detected picture's size to width x height. */
    public ArrayList<PointF> getFaceLandmark(int index, int type, int width, int height) {
        if (index >= getFaceCount()) {
            return null;
        }
        ArrayList<PointF> points = new ArrayList<>();
        for (PointF p : landmarks) {
            points.add(new PointF(p.x * width / detectWidth, p.y * height / detectHeight));
        }
        return points;
    }

    public Rect getFaceRect(int index) {
        return index < getFaceCount() ? new Rect(faceRect) : null;
    }

    public ArrayList<Rect> getFaceRectList() {
        ArrayList<Rect> rects = new ArrayList<>();
        if (faceRect != null) {
            rects.add(new Rect(faceRect));
        }
        return rects;
    }

    public MTGender getGender(int index) {
        return index < getFaceCount() ? gender : MTGender.UNDEFINE_GENDER;
    }

    public MTRace getRace(int index) {
        return MTRace.UNDEFINE_RACE;
    }

    public MTGlassesType getGlassesType(int index) {
        return MTGlassesType.UNDEFINE_GLASSES;
    }

    public MTMustacheType getMustacheType(int index) {
        return MTMustacheType.UNDEFINE_MUSTACHE;
    }

    public MTEyeLidType getLeftEyeLidType(int index) {
        return MTEyeLidType.UNDEFINE_EYELID;
    }

    public FaceData copy() {
        FaceData data = new FaceData();
        copyTo(data);
        return data;
    }

    public void copyTo(FaceData data) {
        data.setFace(detectWidth, detectHeight, faceRect, landmarks, gender);
    }

    @Override
    protected void finalize() {
        sInstances.remove(handle);
    }
}
