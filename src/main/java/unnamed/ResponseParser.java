/*
 * Parses a JSON reply and routes it to a callback. error_code 0 goes to onSuccess with the data
 * object, and any other code goes to onError with the error and msg texts.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static void parseResponse(String response, ResponseCallback responseCallback) {
        // With no callback, nothing is parsed.
        if (responseCallback != null) {
            try {
                JSONObject responseJson = new JSONObject(response);
                int errorCode = -1;
                // A missing or null error_code stays -1. A present value that optInt cannot read
                // as a number becomes 0.
                if (!responseJson.isNull("error_code")) {
                    errorCode = responseJson.optInt("error_code");
                }

                if (errorCode == 0) {

                    // Null when data is absent, null or not an object.
                    JSONObject dataJson = !responseJson.isNull("data")
                            ? responseJson.optJSONObject("data") : null;
                    responseCallback.onSuccess(dataJson);
                } else {
                    String error = !responseJson.isNull("error")
                            ? responseJson.optString("error") : null;
                    String message = !responseJson.isNull("msg")
                            ? responseJson.getString("msg") : null;
                    responseCallback.onError(errorCode, error, message);
                }
            } catch (JSONException e) {
                // Unparseable JSON is reported as -1 with both texts null.
                responseCallback.onError(-1, null, null);
            }
        }
    }

    public static interface ResponseCallback {
        void onSuccess(JSONObject dataJson);

        void onError(int errorCode, String error, String message);
    }
}
