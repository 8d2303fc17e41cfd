/*
 * Abstract HTTP client: create() returns a DefaultHttpRequester, execute runs a request, and
 * getResponseCode gives that request's status.
 */
package unnamed;

/**
 * HTTP requester.
 */
public abstract class HttpRequester {
    public static HttpRequester create() {
        return new DefaultHttpRequester();
    }

    public abstract String execute(HttpRequest request) throws Exception;

    public abstract int getResponseCode();
}
