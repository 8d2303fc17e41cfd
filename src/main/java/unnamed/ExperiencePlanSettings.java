/*
 * Keeps an experience-plan flag in shared, non-per-user preferences, under the same key name
 * AccountExperiencePlanSettings uses per user; it defaults to false.
 */
package unnamed;

/**
 * 参与体验计划相关设置
 */
public class ExperiencePlanSettings extends CommonPreferences {

    // 参与用户体验计划状态
    private static final String KEY_EXPERIENCE_PLAN = "account_experience_plan";

    public static void setAcceptedExperiencePlan(boolean accepted) {
        putBoolean(false, KEY_EXPERIENCE_PLAN, accepted);
    }

    public static boolean isAcceptedExperiencePlan() {
        return getPreferences(false).getBoolean(KEY_EXPERIENCE_PLAN, false);
    }
}
