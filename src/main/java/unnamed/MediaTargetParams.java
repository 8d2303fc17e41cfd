/*
 * Share parameters that add an integer target index to the common fields.
 */
package unnamed;

public class MediaTargetParams extends ShareParams {
    private int targetIndex;

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }
}
