/*
 * Base class whose instances carry an int type, set in the constructor.
 */
package unnamed;

public abstract class TypedItem {
	public int type;

	public TypedItem(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
