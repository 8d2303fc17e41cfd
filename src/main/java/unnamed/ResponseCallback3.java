/*
 * Declares a single callback that receives a response's status line and its parsed JSON body.
 */
package unnamed;

import org.json.JSONObject;

public interface ResponseCallback3 {
	void onResponse(String statusLine, JSONObject response);
}
