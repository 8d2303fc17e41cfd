package unnamed;

/**
 * Turns a player's data source into the one it plays (e.g. a redirected or cached address).
 */
public interface DataSourceResolver {
    /** What asks for a source to be resolved. */
    interface Callback {
    }

    /** The source to play; until isResolved, the player waits. */
    String resolve(String dataSource, Callback callback);

    boolean isResolved();

    void release();
}
