/*
 * Holds an integer index on a TypedItem that newInstance always builds with type 0; the index
 * starts at 0 and changes only through setIndex.
 */
package unnamed;

/**
 * @Description: 序号点
 */
public class IndexHolder extends TypedItem {
    private int index;

    public static IndexHolder newInstance() {
        IndexHolder indexHolder = new IndexHolder(0);

        return indexHolder;
    }

    private IndexHolder(int type) {
        super(type);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
