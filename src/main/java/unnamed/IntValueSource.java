/*
 * Passes its int to TypedItem's constructor and also reports that same int as its type.
 */
package unnamed;

public class IntValueSource extends TypedItem {

    private int value;

    public IntValueSource(int value) {
        super(value);
        this.value = value;
    }

    @Override
    public int getType() {
        return value;
    }
}
