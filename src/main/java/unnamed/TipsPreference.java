package unnamed;

/**
 * When the first avatar tip was shown.
 */
public class TipsPreference {
    private static final String KEY_FIRST_TIP_SHOWN = "first_tip_shown";
    private static final String KEY_FIRST_TIP_TIME = "first_tip_time";

    public static void setFirstTipShown(boolean shown) {
        CommonPreferences.putBoolean(false, KEY_FIRST_TIP_SHOWN, shown);
    }

    public static void setFirstTipTime(long time) {
        CommonPreferences.putLong(false, KEY_FIRST_TIP_TIME, time);
    }
}
