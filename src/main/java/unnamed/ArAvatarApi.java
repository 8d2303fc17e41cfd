/*
 * Sends a GET request for the animation list of one AR avatar, with the access token in an
 * Access-Token header and the AR id and Unity SDK version as string parameters.
 */
package unnamed;

import java.util.HashMap;

public class ArAvatarApi {

    public static void requestArInfo(final String accessToken, String unitySdkVersion, int ar_id,
                                    SuccessCallback<String> successCallback , ErrorCallback errorCallback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        final HashMap<String, String> params = new HashMap<>(0);
        params.put("ar_id", String.valueOf(ar_id));
        params.put("unity_sdk_version", unitySdkVersion);
        ApiClient.getInstance().get(AnimationUrls.animationListUrl, headers,
                params, successCallback, errorCallback);
    }

}
