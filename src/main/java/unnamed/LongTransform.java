/*
 * Subclasses map one long to another; isValid accepts every value unless overridden.
 */
package unnamed;

public abstract class LongTransform {

    public abstract long convert(long value);

    public boolean isValid(long value) {
        return true;
    }

}
