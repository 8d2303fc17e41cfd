package unnamed;

import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.List;

/**
 * Splits the material screen into ModelingView, which the listener drives through lists,
 * selections, colors, seek bars, loading and clickability, and TextureListener, which receives the
 * user's events. TextureListener.onCategorySelected has the same signature as
 * CategoryAdapter.OnCategorySelectListener, so adapter clicks can be passed on unchanged.
 */
public interface TextureContract {

    /**
     * 素材View层
     */
    interface ModelingView extends BaseView<TextureListener> {

        /**
         * 重置
         */
        void reset();

        /**
         * 重置进度条
         */
        void resetSeekBar();

        /**
         * 设置分类列表数据
         *
         * @param textureCategoryEntities 素材分类
         */
        void setCategoryListData(List<TextureCategoryEntity> textureCategoryEntities);

        /**
         * 设置分类列表选中位置
         *
         * @param position 位置
         */
        void setCategoryAdapterPosition(int position);

        /**
         * 选中指定位置分类
         *
         * @param categoryPosition 位置
         */
        void selectCategory(int categoryPosition);

        /**
         * 设置素材列表数据
         *
         * @param textureEntities 素材数据
         * @param assignPosition 指定位置
         */
        void setListData(List<AdapterTextureEntity> textureEntities, int assignPosition);

        /**
         * 选中素材
         *
         * @param textureId 素材id
         * @param position 素材所在列表位置
         */
        void selectTexture(long textureId, int position);

        /**
         * 取消素材选中
         *
         * @param textureId 素材id
         * @param position 素材所在列表位置
         */
        void deselectTexture(long textureId, int position);

        /**
         * 选中指定id素材
         *
         * @param textureId 素材id
         * @param categoryKey 分类key
         */
        void selectTextureById(long textureId, String categoryKey);

        /**
         * 设置颜色列表可见性
         *
         * @param visible 是否可见
         */
        void setColorListVisible(boolean visible);

        /**
         * 设置颜色列表数据
         *
         * @param colorEntities 颜色列表数据
         * @param assignColor 指定颜色
         */
        void setColorListData(List<ColorEntity> colorEntities, int assignColor);

        /**
         * 设置颜色
         *
         * @param colors 颜色值
         */
        void setColor(float[] colors);

        /**
         * 选中颜色
         *
         * @param colorPosition 颜色位置
         */
        void setColorListPosition(int colorPosition);

        /**
         * 设置seek bar数据
         *
         * @param backgroundFeatures seek bar数据
         */
        void setSeekBarListData(List<BackgroundFeature> backgroundFeatures);

        /**
         * 设置素材列表选中位置
         *
         * @param position 位置
         */
        void setMaterialListPosition(int position);

        /**
         * 显示seekbar
         *
         * @param visible 是否显示
         */
        void setSeekBarVisible(boolean visible);

        /**
         * 设置seekbar进度
         *
         * @param percent 进度
         */
        void setSeekBarProcess(int percent);

        /**
         * 设置加载loading显示
         *
         * @param loadingVisible 是否显示
         */
        void setApplyLoadingVisible(boolean loadingVisible);

        /**
         * 设置界面交互
         *
         * @param viewClickable 是否可交互
         */
        void setViewClickable(boolean viewClickable);

        /**
         * 清除素材选中状态
         */
        void clearSelection();

        /**
         * 清除素材数据
         */
        void clearTextures();
    }

    /**
     * 列表点击事件
     */
    interface TextureListener extends BasePresenter {

        /**
         * 点击分类时响应
         *
         * @param adapterPosition 分类item位置
         * @param categoryEntity 分类
         */
        void onCategorySelected(int adapterPosition, TextureCategoryEntity categoryEntity);

        /**
         * 点击素材时响应
         *
         * @param adapterPosition 素材位置
         * @param textureEntity 素材
         */
        void onTextureSelected(int adapterPosition, AdapterTextureEntity textureEntity);

        /**
         * 长按素材时响应
         *
         * @param adapterPosition 素材位置
         * @param textureEntity 素材
         */
        void onTextureLongPressed(int adapterPosition, AdapterTextureEntity textureEntity);

        /**
         * 选中素材项
         *
         * @param presetId 组id
         * @param categoryKey 分类key
         * @param texture 素材
         * @param textureId 素材id
         * @param assignColor 应用颜色
         * @param textureAnim 素材参数
         */
        void onTextureApplied(int presetId, String categoryKey, AdapterTextureEntity texture, int textureId,
                int assignColor, float[] textureAnim);

        /**
         * 选中颜色项
         *
         * @param position 颜色位置
         * @param color 颜色
         * @param categoryId 分类id
         * @param currentTexture 当前选中素材
         */
        void onColorApplied(int position, float[] color, String categoryId, AdapterTextureEntity currentTexture);

        /**
         * seek bar变化时的响应
         *
         * @param feature 功能项
         * @param texture 素材
         */
        void onSeekBarTextureChanged(BackgroundFeature feature, AdapterTextureEntity texture);
    }
}
