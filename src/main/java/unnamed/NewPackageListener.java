/*
 * Receives the time of a newly received package and returns whether anyone was notified.
 */
package unnamed;

public interface NewPackageListener {
    boolean onNewPackage(long time);
}
