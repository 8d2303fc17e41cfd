// Stand-in for the maker's analytics SDK part DataCache (not served); it keeps nothing of its own.
package unnamed;

public class DataCache extends AnalyticsComponent {
    public DataCache(AnalyticsConfig config) {
        super(config);
    }
}
