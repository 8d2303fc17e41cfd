// Stand-in for the maker's analytics SDK metrics part (not served): the uid is kept in the config.
package unnamed;

public class MetricsCollector extends AnalyticsComponent {
    public MetricsCollector(AnalyticsConfig config) {
        super(config);
    }

    public void onAppForeground() {
    }

    public void setSessionId(String sessionId) {
    }

    public void setUid(String uid) {
        config.setUid(uid);
    }
}
