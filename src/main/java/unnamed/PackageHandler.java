/*
 * Declares routing of one decoded entity, with a boolean result.
 */
package unnamed;

public interface PackageHandler<E> {
    boolean route(E entity);
}
