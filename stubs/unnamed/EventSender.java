// Stand-in for the maker's analytics SDK page part (not served): page start and end are logged.
package unnamed;

public class EventSender extends AnalyticsComponent {
    public EventSender(AnalyticsConfig config) {
        super(config);
    }

    public void onPageStart(String pageId) {
        AnalyticsLog.Report.debug(config, "page start " + pageId);
    }

    public void onPageEnd(String pageId) {
        AnalyticsLog.Report.debug(config, "page end " + pageId);
    }
}
