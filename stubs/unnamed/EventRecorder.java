// Stand-in for the maker's analytics SDK part EventRecorder (not served); it keeps nothing of its own.
package unnamed;

public class EventRecorder extends AnalyticsComponent {
    public EventRecorder(AnalyticsConfig config) {
        super(config);
    }
}
