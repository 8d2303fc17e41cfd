package unnamed;

public class GuideStateStore {

    /**
     * The flag is stored per user. A user with no stored value reads as not shown.
     */
    public static boolean isShown(long userId) {
        return UserPreferences.getGuideShown(userId, false);
    }

    public static void setShown(long userId, boolean isShown) {
        UserPreferences.setGuideShown(userId, isShown);
    }

}
