// Stand-in for the maker's analytics SDK part SessionTracker (not served); it keeps nothing of its own.
package unnamed;

public class SessionTracker extends AnalyticsComponent {
    public SessionTracker(AnalyticsConfig config) {
        super(config);
    }
}
