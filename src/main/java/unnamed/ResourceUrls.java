/*
 * Builds the four resource endpoint URLs once, when the class loads, by appending fixed JSON paths
 * to AppConfig2.getApiHost().
 */
package unnamed;

public class ResourceUrls {
    public static final String stickerCategoryUrl = AppConfig2.getApiHost() + "/v1/resource/sticker_category.json";
    public static final String stickerListUrl = AppConfig2.getApiHost() + "/v1/resource/sticker_lists.json";
    public static final String featureCategoryUrl = AppConfig2.getApiHost() + "/v1/resource/feature_category.json";
    public static final String featureListUrl = AppConfig2.getApiHost() + "/v1/resource/feature_lists.json";
}
