/*
 * Holds the time-limit config, a limited flag plus a list of windows with start and end dates and
 * clock times, and converts it to and from JSON. The stored config and the server reply share the
 * same keys, so fromJson reads what toJson writes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLimitInfo {

    private boolean limited;
    private List<TimeLimitItem> items;

    /**
     * Returns null instead of throwing when the string is not valid JSON.
     */
    public static TimeLimitInfo fromJsonString(String json) {
        TimeLimitInfo info = null;
        try {
            JSONObject obj = new JSONObject(json);
            info = fromJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    public static TimeLimitInfo fromJson(JSONObject obj) {
        TimeLimitInfo timeLimitInfo = new TimeLimitInfo();
        // Only exactly 1 counts as limited; a missing key reads as 0.
        timeLimitInfo.setLimited(obj.optInt("is_limited") == 1);

        JSONArray items = obj.optJSONArray("items");
        // Elements that are not objects are skipped; when the array is absent or nothing parses,
        // items stays null rather than empty, so callers must check for null.
        if (items != null) {
            List<TimeLimitItem> timeLimitItems = new ArrayList<>();
            int length = items.length();
            for (int i = 0; i < length; i++) {
                try {
                    TimeLimitItem item = parseItem(items.getJSONObject(i));
                    timeLimitItems.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (timeLimitItems.size() > 0) {
                timeLimitInfo.setItems(timeLimitItems);
            }
        }

        return timeLimitInfo;

    }

    private static TimeLimitItem parseItem(JSONObject obj) {
        TimeLimitItem item = new TimeLimitItem();
        // optString turns missing keys into empty strings, so no item field is null.
        item.setStartDate(obj.optString("start_date"));
        item.setEndDate(obj.optString("end_date"));
        item.setStartTime(obj.optString("start_time"));
        item.setEndTime(obj.optString("end_time"));

        return item;
    }

    public static String toJson(TimeLimitInfo timeLimitInfo) {
        String json = null;
        if (timeLimitInfo != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("is_limited", timeLimitInfo.isLimited() ? 1 : 0);
                // With null items, itemsToJson returns null, and org.json's put with a null value
                // removes the key, so the stored JSON has no items and parses back to null items.
                obj.put("items", itemsToJson(timeLimitInfo.getItems()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = obj.toString();
        }
        return json;
    }

    private static JSONArray itemsToJson(List<TimeLimitItem> items) {
        // Returns null for null input or when any item fails to serialize, never a partial array.
        JSONArray array = null;
        if (items != null) {
            try {
                array = new JSONArray();
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    TimeLimitItem item = items.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("start_date", item.getStartDate());
                    obj.put("end_date", item.getEndDate());
                    obj.put("start_time", item.getStartTime());
                    obj.put("end_time", item.getEndTime());
                    array.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                array = null;
            }
        }
        return array;
    }
    public String toJsonString() {
        return toJson(this);
    }

    public boolean isLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public List<TimeLimitItem> getItems() {
        return items;
    }

    public void setItems(List<TimeLimitItem> items) {
        this.items = items;
    }

    /**
     * TimeLimitHelper reads the times as HH:mm and the dates as yyyy-MM-dd.
     */
    public static class TimeLimitItem {
        private String startTime;
        private String endTime;
        private String startDate;
        private String endDate;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
