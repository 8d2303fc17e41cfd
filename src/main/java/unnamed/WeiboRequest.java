package unnamed;

import java.util.Map;

/**
 * One Weibo API call: a GET to the url when params is null, else a POST of params (multipart
 * when a value is a File).
 */
public class WeiboRequest {
    final String url;
    final Map<String, Object> params;

    public WeiboRequest(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }
}
