/*
 * Maps face-customization keys to Chinese display labels and reports slider adjustments to
 * statistics. getPartName and getCategoryName translate keys by exact, case-sensitive match and
 * return null for any key they do not list. reportAdjustment uses a feature's index to read two
 * parallel arrays: one gives the part type that picks the UAvatarStatistics method, and the other
 * gives the label sent with it.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 捏脸参数标签
 */

public class FigureLabels {

    /**
     * Adjustment labels, parallel to partTypes: entry i names the slider whose part is
     * partTypes[i], so both arrays must keep the same length (23) and the same order. Entry 17 is
     * null and falls in the Mouth range.
     */
    private static final String[] partLabels = {
            "水平缩放", "垂直缩放",
            "整体大小", "垂直距离",
            "双眼距离", "高度", "内眼角",
            "外眼角", "整体大小", "双眉间距",
            "眉眼距离", "旋转", "整体大小",
            "水平缩放", "鼻头高低", "整体大小", "水平宽度", null, "上唇厚度", "下唇厚度",
            "垂直距离", "睫毛长度", "瞳孔大小"
    };

    /**
     * Part type of each slider index, in runs: 0-1 Face, 2-7 Eye, 8-11 EyeBrow, 12-14 Nose, 15-20
     * Mouth, 21-22 Eye.
     */
    private static final String[] partTypes = {
            "Face", "Face",
            "Eye", "Eye", "Eye", "Eye", "Eye", "Eye",
            "EyeBrow", "EyeBrow", "EyeBrow", "EyeBrow",
            "Nose", "Nose", "Nose", "Mouth", "Mouth", "Mouth", "Mouth",
            "Mouth", "Mouth",
            "Eye", "Eye",
    };

    /**
     * A null key makes the string switch throw NullPointerException; Beard, Skin and Glasses get
     * names here even though no slider index maps to them.
     */
    @Nullable
    public static String getPartName(@NonNull String part) {
        switch (part) {
            case "Face":
                return "脸型";
            case "Eye":
                return "眼睛";
            case "EyeBrow":
                return "眉毛";
            case "Nose":
                return "鼻子";
            case "Mouth":
                return "嘴巴";
            case "Beard":
                return "胡子";
            case "Skin":
                return "肤色";
            case "Glasses":
                return "眼镜";
        }

        return null;
    }

    @Nullable
    public static String getCategoryName(@NonNull String category) {
        switch (category) {
            case "Hair":
                return "发型";
            case "Facemakeup":
                return "面饰";
            case "Neckwear":
                return "颈饰";
            case "Earrings":
                return "耳饰";
            case "Eyemakeup":
                return "眼妆";
            case "Eyeball":
                return "瞳孔";
            case "Blush":
                return "腮红";
            case "Cloth":
                return "服装";
            case "Lip":
                return "口红";
        }
        return null;
    }

    /**
     * 用于上报统计
     *
     * @param feature
     */
    public static void reportAdjustment(@NonNull BackgroundFeature feature) {
        // getHeight() is read as the slider index; any value outside 0..22, such as -1 or 23, is
        // ignored and nothing is reported.
        int index = feature.getHeight();
        if (index >= 0 && index < partTypes.length) {
            switch (partTypes[index]) {
                case "EyeBrow":
                    UAvatarStatistics.reportFigureEyebrow(partLabels[index]);
                    break;
                case "Eye":
                    UAvatarStatistics.reportFigureEye(partLabels[index]);
                    break;
                case "Mouth":
                    // Only the Mouth branch checks for null because index 17, a Mouth slot, holds
                    // the only null label: index 16 reports its label, while index 17 reports
                    // nothing.
                    if (partLabels[index] != null) {
                        UAvatarStatistics.reportFigureMouth(partLabels[index]);
                    }
                    break;
                case "Nose":
                    UAvatarStatistics.reportFigureNose(partLabels[index]);
                    break;
                case "Face":
                    UAvatarStatistics.reportFigureFace(partLabels[index]);
                    break;
            }
        }
    }
}
