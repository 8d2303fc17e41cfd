// Stand-in for the maker's analytics SDK monitor batch (not served): upload status lines, sent as
// JSON.
package unnamed;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MonitorDataEntity {
    private final List<String> lines;

    public MonitorDataEntity(List<String> lines) {
        this.lines = new ArrayList<>(lines);
    }

    public List<String> getLines() {
        return lines;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    public byte[] toBytes() {
        return new JSONArray(lines).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return lines.size() + " lines";
    }
}
