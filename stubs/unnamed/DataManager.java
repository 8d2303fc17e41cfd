// Stand-in for the maker's analytics SDK store (not served): pending event records and monitor
// lines, kept in memory.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private final List<EventRecord> records = new ArrayList<>();
    private final List<String> monitorLines = new ArrayList<>();

    public static void init(Context context) {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addEvent(EventRecord record) {
        records.add(record);
    }

    public synchronized void addMonitorLine(String line) {
        monitorLines.add(line);
    }

    /** Null when nothing is pending. */
    public synchronized AnalyticsDataEntity loadAnalyticsData(AnalyticsConfig config) {
        return records.isEmpty() ? null : new AnalyticsDataEntity(records);
    }

    public synchronized void removeAnalyticsData(AnalyticsDataEntity entity) {
        records.removeAll(entity.getRecords());
    }

    public synchronized MonitorDataEntity loadMonitorData() {
        return new MonitorDataEntity(monitorLines);
    }

    public synchronized void removeMonitorData(MonitorDataEntity entity) {
        monitorLines.removeAll(entity.getLines());
    }
}
