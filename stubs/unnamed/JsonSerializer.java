package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the maker's APM SDK: the events of a report as one JSON array.
 */
public class JsonSerializer {

    public static String serialize(List<JSONObject> events) {
        return events == null ? "[]" : new JSONArray(events).toString();
    }
}
