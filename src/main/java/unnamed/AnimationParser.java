/*
 * Turns a JSON array of animation records into AnimationEntity objects, one per element and in
 * array order, each tagged with the caller's section id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimationParser {
    public static List<AnimationEntity> parseAnimations(JSONArray data, int sectionId) {
        List<AnimationEntity> animations = new ArrayList<>();
        int count = data.length();
        for (int i = 0; i < count; i++) {
            JSONObject animationJson = data.optJSONObject(i);
            long id = animationJson.optLong("animation_id");
            String name = animationJson.optString("name");
            String androidPackageUrl = animationJson.optString("android_package_url");
            String iOSPackageUrl = animationJson.optString("ios_package_url");
            // The "recommend" field becomes the entity's hot value; like the other opt reads, a
            // missing key gives 0 or an empty string instead of an exception.
            int hot = animationJson.optInt("recommend");
            AnimationEntity entity = new AnimationEntity(id, name, androidPackageUrl, iOSPackageUrl, hot, sectionId);
            animations.add(entity);
        }
        return animations;
    }

}
