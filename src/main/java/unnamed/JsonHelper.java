package unnamed;

import org.json.JSONObject;

/**
 * Reads fields the server sends either as numbers or as numeric strings.
 */
public class JsonHelper {

    public static long getLongField(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return Long.parseLong((String) value);
        }
        return 0;
    }
}
