/*
 * Subclass of TypedItem that passes its int id straight to the parent constructor.
 */
package unnamed;

public class IdBoundFragment extends TypedItem{
    public IdBoundFragment(int id) {
        super(id);
    }
}
