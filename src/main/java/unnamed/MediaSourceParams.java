/*
 * Share parameters that add an integer source index to the common fields.
 */
package unnamed;

public class MediaSourceParams extends ShareParams {
    private int sourceIndex;

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }
}
