/*
 * Declares a yes-or-no test applied to one entity.
 */
package unnamed;

public interface Matcher<E> {
    boolean match(E entity);
}
