/*
 * Endpoint URLs for the theme, match, report and tag calls. Each is built once, when the class
 * loads, by appending a fixed path such as "/v1/theme/lists.json" to the host from AppConfig2.
 */
package unnamed;

public class ThemeUrls {
    private static final String baseUrl = AppConfig2.getApiHost();
    public static final String listsUrl = baseUrl + "/v1/theme/lists.json";
    public static final String selectUrl = baseUrl + "/v1/theme/select.json";
    public static final String matchUrl = baseUrl + "/v1/theme/match.json";
    public static final String quitMatchUrl = baseUrl + "/v1/theme/quit_match.json";
    public static final String reportUrl = baseUrl + "/v1/user/report.json";
    public static final String canCreateListsUrl = baseUrl + "/v1/tag/can_create_lists.json";
    public static final String createTagUrl = baseUrl + "/v1/tag/create.json";


}
