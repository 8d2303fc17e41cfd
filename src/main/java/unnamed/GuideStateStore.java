/*
 * Reads and writes a per-user flag in UserPreferences for whether the theme selection guide was
 * shown; an unset flag reads as false.
 */
package unnamed;

public class GuideStateStore {

    public static boolean isShown(long userId) {
        return UserPreferences.isFlagShowThemeSelectGuide(userId, false);
    }

    public static void setShown(long userId, boolean isShown) {
        UserPreferences.setFlagShowThemeSelectGuide(userId, isShown);
    }

}
