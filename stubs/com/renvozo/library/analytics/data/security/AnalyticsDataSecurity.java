// Stand-in for the maker's analytics SDK payload sealing (native, not served). It frames the data
// as it is, with no encryption.
package com.renvozo.library.analytics.data.security;

public class AnalyticsDataSecurity {

    /** Hex string to bytes; anything else is taken as text. */
    public static byte[] toBytes(String hex) {
        if (!hex.matches("([0-9a-fA-F]{2})+")) {
            return hex.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] processAnalyticsData(String appKey, String secretKeyHex, byte[] adsId,
                                              int keyVersion, int protocol, byte[] data) {
        return data;
    }
}
