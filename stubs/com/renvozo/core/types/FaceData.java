// Stand-in for the maker's native vision SDK type com.renvozo.core.types.FaceData (a handle on
// native face results). The native detector can't be had, so a FaceData holds no face.
package com.renvozo.core.types;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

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

    private int detectWidth;
    private int detectHeight;

    /** No native instance: the handle is 0. */
    public long nativeInstance() {
        return 0;
    }

    public int getFaceCount() {
        return 0;
    }

    public int getDetectWidth() {
        return detectWidth;
    }

    public int getDetectHeight() {
        return detectHeight;
    }

    public ArrayList<PointF> getFaceLandmark(int index, int type) {
        return null;
    }

    public ArrayList<PointF> getFaceLandmark(int index, int type, int width, int height) {
        return null;
    }

    public Rect getFaceRect(int index) {
        return null;
    }

    public ArrayList<Rect> getFaceRectList() {
        return new ArrayList<>();
    }

    public MTGender getGender(int index) {
        return MTGender.UNDEFINE_GENDER;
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
        data.detectWidth = detectWidth;
        data.detectHeight = detectHeight;
    }
}
