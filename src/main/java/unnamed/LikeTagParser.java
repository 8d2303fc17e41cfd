/*
 * Converts JSON arrays of tag objects into LikeTag lists and supplies a three-color palette
 * indexed by position.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeTagParser {

    public static final int[] COLORS = {
            Color.parseColor("#B099FF"),
            Color.parseColor("#FF8DC4"),
            Color.parseColor("#6AD5FF"),
    };

    /**
     * Colors cycle by index modulo 3, so index 4 gives the second color. The index must be
     * non-negative.
     */
    public static int getColor(int index) {
        return COLORS[index % COLORS.length];
    }

    /**
     * Reads id (0 when missing), tag_name and number from each element. A missing name or number,
     * or an element that is not an object, throws, and no list is returned.
     */
    public static List<LikeTag> parseTags(JSONArray jsonArray) throws JSONException {
        List<LikeTag> list = new ArrayList<>();

        int n = jsonArray.length();
        for (int i = 0; i < n; ++i) {
            JSONObject obj = jsonArray.getJSONObject(i);
            long id = obj.optLong("id");
            String tagName = obj.getString("tag_name");
            int count = obj.getInt("number");
            list.add(new LikeTag(id, tagName, count));
        }

        return list;
    }

    /**
     * Same as parseTags, except that the id comes from tag_id.
     */
    public static List<LikeTag> parseTagsByTagId(JSONArray jsonArray) throws JSONException {
        List<LikeTag> list = new ArrayList<>();

        int n = jsonArray.length();
        for (int i = 0; i < n; ++i) {
            JSONObject obj = jsonArray.getJSONObject(i);
            long id = obj.optLong("tag_id");
            String tagName = obj.getString("tag_name");
            int count = obj.getInt("number");
            list.add(new LikeTag(id, tagName, count));
        }

        return list;
    }

}
