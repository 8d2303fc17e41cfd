/*
 * Endpoint for the animation list, built from the API host once when the class loads.
 */
package unnamed;

public class AnimationUrls {
    public static final String animationListUrl = AppConfig2.getApiHost() + "/v1/resource/animation_lists.json";

}
