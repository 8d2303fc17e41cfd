/*
 * Stores the current user's face-data upload URLs and the next manual-save folder index in that
 * user's preferences, read and written by the reporter. Each call looks up the user id again, so
 * the values switch with the logged-in user. Missing URLs read as "" and a missing index reads as
 * 0.
 */
package unnamed;

public class FaceDataPrefs extends UserPreferences {

    public static String getOriginImgUrl() {
        return getPreferences(false, UserManager.getInstance().getUserId()).getString("ORIGIN_IMG_URL", "");
    }

    public static String getAutoGenUrl() {
        return getPreferences(false, UserManager.getInstance().getUserId()).getString("AUTO_GEN_URL", "");
    }

    public static void setOriginImgUrl(String url) {
        putString(false, UserManager.getInstance().getUserId(), "ORIGIN_IMG_URL", url);
    }

    public static void setAutoGenUrl(String url) {
        putString(false, UserManager.getInstance().getUserId(), "AUTO_GEN_URL", url);
    }

    public static int getManualIndex() {
        return getPreferences(false, UserManager.getInstance().getUserId()).getInt("MANUAL_INDEX", 0);
    }

    public static void setManualIndex(int index) {
        putInt(false, UserManager.getInstance().getUserId(), "MANUAL_INDEX", index);
    }
}
