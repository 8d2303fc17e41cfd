/*
 * Stores the current user's experience-plan choices: an accepted flag, a reject count and a reject
 * timestamp. Each one is read and written under the user id that UserManager returns at call time,
 * so switching users switches the stored values. ExperiencePlanDialog reads all three to decide
 * whether to prompt.
 */
package unnamed;

/**
 * 与账号相关的"参与用户体验计划"配置项
 */
public class AccountExperiencePlanSettings extends UserPreferences {

    // 参与用户体验计划状态
    private static final String KEY_EXPERIENCE_PLAN = "account_experience_plan";
    // 拒绝参加体验计划次数
    private static final String KEY_REJECT_COUNT = "account_reject_experience_plan_count";
    // 拒绝参加体验计划时间
    private static final String KEY_REJECT_TIME = "account_reject_experience_plan_time";

    public static void setExperiencePlanAccepted(boolean accepted) {
        putBoolean(false, UserManager.getInstance().getUserId(), KEY_EXPERIENCE_PLAN, accepted);
    }

    public static boolean isExperiencePlanAccepted() {
        return getPreferences(false, UserManager.getInstance().getUserId())
                .getBoolean(KEY_EXPERIENCE_PLAN, false);
    }

    public static void setRejectCount(int count) {
        putInt(false, UserManager.getInstance().getUserId(), KEY_REJECT_COUNT, count);
    }

    public static int getRejectCount() {
        return getPreferences(false, UserManager.getInstance().getUserId())
                .getInt(KEY_REJECT_COUNT, 0);
    }

    public static void setRejectTime(long time) {
        putLong(false, UserManager.getInstance().getUserId(), KEY_REJECT_TIME, time);
    }

    /**
     * Returns 0 when no rejection has been stored for this user.
     */
    public static long getRejectTime() {
        return getPreferences(false, UserManager.getInstance().getUserId()).getLong(KEY_REJECT_TIME, 0);
    }

}
