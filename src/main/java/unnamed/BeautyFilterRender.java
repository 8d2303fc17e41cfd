/*
 * Loads one of four plist draw-array configurations from the "1005" filter folder into the
 * inherited GL renderer. It records which filter type the uniforms belong to, then lets callers
 * set skin smoothing, whitening and an on/off alpha as float uniforms on that type.
 * applyBeautyMode must run before the setters, because each setter addresses filterType, which
 * stays 0 until a mode is applied.
 */
package unnamed;

import android.support.annotation.FloatRange;
import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

public class BeautyFilterRender extends MTFilterGLRender {

    private FilterData filterData;
    private float skinAlpha;
    private float whiteAlpha;
    /**
     * Filter type id passed to every changeUniformValue call; the first mode maps to Filter_MeiYan
     * and the other three to Filter_MeiYan_Normal.
     */
    private int filterType;

    public enum BeautyMode {
        Beauty_ScaleBeautyLevel,
        Beauty_ScaleBeauty,
        Beauty_MeiYanNew,
        Beauty_Makeup
    }

    /**
     * Each case parses its plist and hands the result to setFilterData before filterType is set.
     * Afterwards both alpha fields are seeded from the parsed data, so they start at the
     * configuration's values and not at any earlier setter value.
     */
    @WorkerThread
    public void applyBeautyMode(BeautyMode mode) {
        switch (mode) {
            case Beauty_ScaleBeautyLevel:
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray1.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan;
                break;
            case Beauty_ScaleBeauty:
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray2.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_MeiYanNew:
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray3.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_Makeup:
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray4.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            default:
                break;
        }
        skinAlpha = filterData.getSkinAlpha();
        whiteAlpha = filterData.getWhiteAlpha();
    }

    /**
     * 磨皮参数设置
     */
    public void setSkinAlpha(@FloatRange(from = 0f, to = 1f) float alpha) {
        this.skinAlpha = alpha;
        // The same value is written under both uniform names, with one changeUniformValue call per
        // name.
        changeUniformValue(filterType, "skinAlpha", alpha, MTFilterType.uvt_FLOAT);
        changeUniformValue(filterType, "skinOpacity", alpha, MTFilterType.uvt_FLOAT);
    }

    /**
     * 美白
     */
    public void setWhiteAlpha(@FloatRange(from = 0f, to = 1f) float alpha) {
        this.whiteAlpha = alpha;
        changeUniformValue(filterType, "whiteAlpha", alpha, MTFilterType.uvt_FLOAT);
        changeUniformValue(filterType, "whiteOpacity", alpha, MTFilterType.uvt_FLOAT);
    }

    /**
     * 美化开关
     */
    public void setAlpha(boolean enable) {
        // falpha is inherited; true gives 1f and false gives 0f, which is then sent as the "alpha"
        // uniform.
        falpha = enable ? 1f : 0f;
        changeUniformValue(filterType, "alpha", falpha, MTFilterType.uvt_FLOAT);
    }

}
