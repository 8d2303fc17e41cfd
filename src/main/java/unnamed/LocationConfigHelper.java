/*
 * Pushes coordinates and a city either into the ApiClient singleton, skipping empty values, or
 * into CommonPreferences as stored defaults.
 */
package unnamed;

import android.text.TextUtils;

/**
 *  地图定位辅助类
 */
public class LocationConfigHelper {
    /** 功能：设置地图配置*/
    public static void applyMapConfig(float longitude, float latitude, String city) {
        // Zero is treated as no value, so a coordinate of exactly 0 is never sent, and an empty
        // city leaves the session id unchanged.
        if (longitude != 0) {
            ApiClient.getInstance().setLongitude(longitude);
        }
        if (latitude != 0) {
            ApiClient.getInstance().setLatitude(latitude);
        }
        if (!TextUtils.isEmpty(city)) {
            ApiClient.getInstance().setSessionId(city);
        }
    }

    /**
     * Unlike applyMapConfig, every value is stored as given, zero or empty included.
     */
    public static void applyDefaultConfig(float longitude, float latitude, String city) {
        CommonPreferences.setLocationLatitude(latitude);
        CommonPreferences.setLocationLongitude(longitude);
        CommonPreferences.setLocationCity(city);
    }
}
