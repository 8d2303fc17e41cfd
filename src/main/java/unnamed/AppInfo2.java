package unnamed;

import android.content.Context;

/**
 * Addresses of the upload service.
 */
public class AppInfo2 {

    /**
     * @return the address that upload tokens are requested from, on the API host
     */
    public static String getServerUrl(Context context) {
        return AppConfig2.getApiHost() + "/v1/upload/token.json";
    }
}
