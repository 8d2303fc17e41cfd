/*
 * Sets up Umeng analytics and forwards events to it, printing any exception instead of throwing
 * it.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengHelper {

    public static void initUmeng(Context ctx, String appKey, String channel, boolean isEncrypt
            , boolean isOpenAsync, boolean isOpenDubugV) {
        try {
            // Encryption and debug mode are set only after startWithConfigure returns; if it
            // throws, both are skipped.
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(ctx, appKey,
                    channel, MobclickAgent.EScenarioType.E_UM_NORMAL, isOpenAsync));
            MobclickAgent.enableEncrypt(isEncrypt);
            MobclickAgent.setDebugMode(isOpenDubugV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计事件
     *
     * @param map 事件数据
     */
    public static void trackEvent(String event, Map<String, String> map) {
        try {
            // Uses the foreground tracker's context, not one supplied by the caller.
            MobclickAgent.onEvent(ForegroundTracker.getInstance().getContext(), event, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
