package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the saved /v1/common/android_privilege_tip.json reply: data.items[] with title (the row),
 * hint, content (the settings screen, as AutoStartSettings writes it), status and priority.
 */
public class AutoStartJsonParser {

    public static List<PrivilegeInfo> parseItems(String response) {
        List<PrivilegeInfo> items = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                PrivilegeInfo info = new PrivilegeInfo();
                info.setTitle(json.optString("title"));
                info.setHint(json.optString("hint"));
                info.setContent(json.optString("content"));
                info.setStatus(json.optInt("status", 1));
                info.setPriority(json.optInt("priority", 3));
                items.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
