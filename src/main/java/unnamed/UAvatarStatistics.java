/*
 * Sends UAvatar dress-up and face-customization events to StatisticAgentHelper. Each method either
 * tracks a bare event name or builds a new single-entry map, whose Chinese key names the
 * parameter, and sends it with the event. Nothing is kept between calls, so the methods can be
 * called in any order.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * UAvatar界面统计
 */

public class UAvatarStatistics {

    /**
     * 上报打开某个换装分类
     *
     * @param category 分类名称
     */
    public static void reportDressupTab(String category) {
        // The dress-up tab and figure type events use the same parameter key, so their values are
        // told apart only by the event name.
        Map<String, String> params = new HashMap<>();
        params.put("素材类别", category);
        StatisticAgentHelper.trackEventWithParams("v100_dressup_tab", params);
    }

    /**
     * 上报换装界面-保存
     */
    public static void reportDressupSave() {
        // Save and cancel are bare events with no parameters, and the dress-up and figure screens
        // use separate event names for them.
        StatisticAgentHelper.trackEvent("v100_dressup_save");
    }

    /**
     * 上报换装界面-返回
     */
    public static void reportDressupCancel() {
        StatisticAgentHelper.trackEvent("v100_dressup_cancel");
    }

    /**
     * 上报选中捏脸某个分类
     *
     * @param category 分类名称
     */
    public static void reportFigureTab(String category) {
        Map<String, String> params = new HashMap<>();
        params.put("类别", category);
        StatisticAgentHelper.trackEventWithParams("v100_figure_tab", params);
    }

    /**
     * 上报选中某个素材
     *
     * @param type 素材类别
     */
    public static void reportFigureType(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("素材类别", type);
        StatisticAgentHelper.trackEventWithParams("v100_figure_type", params);
    }

    /**
     * 捏脸-眉毛
     *
     * @param item 调整项
     */
    public static void reportFigureEyebrow(String item) {
        // The five per-part figure methods share the 调整项 key. FigureLabels.reportAdjustment calls
        // them with an entry of its partLabels array and skips the single null entry, which is a
        // Mouth slot.
        Map<String, String> params = new HashMap<>();
        params.put("调整项", item);
        StatisticAgentHelper.trackEventWithParams("v100_figure_eyebrow", params);
    }

    /**
     * 捏脸-眼睛
     *
     * @param item 调整项
     */
    public static void reportFigureEye(String item) {
        Map<String, String> params = new HashMap<>();
        params.put("调整项", item);
        StatisticAgentHelper.trackEventWithParams("v100_figure_eye", params);
    }

    /**
     * 捏脸-鼻子
     *
     * @param item 调整项
     */
    public static void reportFigureNose(String item) {
        Map<String, String> params = new HashMap<>();
        params.put("调整项", item);
        StatisticAgentHelper.trackEventWithParams("v100_figure_nose", params);
    }

    /**
     * 捏脸-嘴巴
     *
     * @param item 调整项
     */
    public static void reportFigureMouth(String item) {
        Map<String, String> params = new HashMap<>();
        params.put("调整项", item);
        StatisticAgentHelper.trackEventWithParams("v100_figure_mouse", params);
    }

    /**
     * 捏脸-面部轮廓
     *
     * @param item 调整项
     */
    public static void reportFigureFace(String item) {
        Map<String, String> params = new HashMap<>();
        params.put("调整项", item);
        StatisticAgentHelper.trackEventWithParams("v100_figure_face", params);
    }

    /**
     * 上报点击保存按钮
     */
    public static void reportFigureSave() {
        StatisticAgentHelper.trackEvent("v100_figure_save");
    }

    /**
     * 上报点击取消按钮
     */
    public static void reportFigureCancel() {
        StatisticAgentHelper.trackEvent("v100_figure_cancel");
    }
}
