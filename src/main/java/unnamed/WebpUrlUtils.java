/*
 * Appends "!webp" to a URL once: "a.jpg" becomes "a.jpg!webp", and a URL already ending that way
 * is returned as is. A null or empty URL is logged and an empty string is returned.
 */
package unnamed;

import android.text.TextUtils;

public class WebpUrlUtils {

    public static String getWebpUrl(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            FileLogger.error("ImageFormatCompatUtils", "ImageFormatCompatUtils#getWebpUrl, It should not here. " +
                    "avatarUrl: ");
            avatarUrl = "";
        } else if (!avatarUrl.endsWith("!webp")) {
            avatarUrl += "!webp";
        }

        return avatarUrl;
    }

}
