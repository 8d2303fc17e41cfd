// Stand-in for the maker's analytics SDK status part (not served): each upload's result becomes a
// monitor line for MonitorUploader.
package unnamed;

public class StatusReporter extends AnalyticsComponent {
    public StatusReporter(AnalyticsConfig config) {
        super(config);
    }

    public void report(int code, String message, long elapsed, int mode, int extra) {
        DataManager.getInstance().addMonitorLine(code + "," + message + "," + elapsed + "," + mode + "," + extra);
    }
}
