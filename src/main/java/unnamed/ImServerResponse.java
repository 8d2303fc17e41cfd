/*
 * Result of an ImServerRequest carrying a list of string key-value pairs; ImServerRequest's own
 * factory passes null for that list.
 */
package unnamed;

import android.util.Pair;

import java.util.List;

public class ImServerResponse extends Response<ImServerRequest> {

    public final List<Pair<String, String>> settings;

    public ImServerResponse(int errorCode, String errorMsg, List<Pair<String, String>> settings, ImServerRequest imServerRequest) {
        super(errorCode, errorMsg, imServerRequest);
        this.settings = settings;
    }

}
