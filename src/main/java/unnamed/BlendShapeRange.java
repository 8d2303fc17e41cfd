package unnamed;

/**
 * The trigger range of one face blend shape: the effect plays while the value at index lies in
 * [min, max] (both ends included). The server's names (face_exp_id, min/max_active_value) and
 * the player's (index, min, max) name the same fields.
 */
public class BlendShapeRange {
    private int index;
    private float min;
    private float max;

    public void setFaceExpId(int faceExpId) {
        this.index = faceExpId;
    }

    public void setMinActiveValue(float minActiveValue) {
        this.min = minActiveValue;
    }

    public void setMaxActiveValue(float maxActiveValue) {
        this.max = maxActiveValue;
    }

    public int getIndex() {
        return index;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
