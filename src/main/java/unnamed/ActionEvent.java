/*
 * Wraps an int type code in a TypedItem; instances are built only through create.
 */
package unnamed;

public class ActionEvent extends TypedItem {

    private ActionEvent(int type) {
        super(type);
    }

    public static ActionEvent create(int type) {
        return new ActionEvent(type);
    }

}
