package unnamed;

import java.util.Map;

/**
 * One request for HttpManager: a GET goes to the url as given, a POST sends form as a url-encoded
 * body. Headers and form may be null.
 */
public class ApiRequest {
    final String method;
    final String url;
    final Map<String, String> headers;
    final Map<String, String> form;

    public ApiRequest(String method, String url, Map<String, String> headers) {
        this(method, url, headers, null);
    }

    public ApiRequest(String method, String url, Map<String, String> headers, Map<String, String> form) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.form = form;
    }
}
