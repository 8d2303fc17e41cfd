/*
 * Edits an avatar's features and stickers. loadEntity reads the character's stickers and the
 * current shape values and weights from UnityManager. loadCategories then builds two maps of
 * per-category selection records keyed by category description: selections holds the starting
 * state, and savedSelections holds copies that user actions change. User actions (picking a
 * material, a color or a slider value) go through onTextureApplied, applyTexture and applyFeature
 * or applySticker, which download a missing file first and then call UnityManager. UnityManager
 * callbacks update savedSelections and notify the DressUpListener, and view changes after a
 * failure are handed to ThreadPoolTaskExecutor. loadEntity must run before loadCategories, because
 * category setup reads organTypes, adjustWeights and stickerEntities.
 */
package unnamed;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.sdk.FaceBlendShapeInfo;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 换装 presenter
 */

public class DressUpPresenter implements TextureContract.TextureListener {

    /**
     * Tag passed to FileLogger for every log line written by this presenter.
     */
    private static final String TAG = "DressUpPresenter";
    /**
     * Fixed at construction. When true, loadEntity passes the weights to CategoryOptionHelper,
     * selecting a category clears the view's selection, sliders are given to the view as a list
     * instead of one seek bar, and restoreSelection resends all blend-shape weights.
     */
    private boolean editMode;

    /**
     * Callbacks that fire only after UnityManager reports success for the matching call.
     */
    public static interface DressUpListener {

        void onFeatureApplied(FeatureTextureEntity texture); //五官素材被应用

        void onStickerApplied(StickerTextureEntity texture); //配饰素材被应用

        /**
         * restoreSelection calls this with a category key.
         */
        void onPathApplied(String folder);//路径被应用

        void onFeatureRemoved(FeatureTextureEntity texture);
    }

    /**
     * Receives download-state updates through onTextureSelected(texture, 2000) when a file is
     * ready or onTextureSelected(texture, 1000) after a download error, and onCategorySelected
     * when a category is first marked read.
     */
    private TextureListener entityUpdater;
    private DressUpListener listener;

    private TextureContract.ModelingView view;
    /**
     * Sticker type to sticker record for the loaded character, rebuilt by loadEntity.
     * initStickerCategory reads it to find the id that the starting selection must match.
     */
    private HashMap<String, StickerEntity> stickerEntities = new HashMap<>();

    /**
     * List position from the latest onTextureApplied call. Success callbacks copy it into
     * savedSelections when they run, so they store the position current at completion, not the one
     * at the time the apply started.
     */
    private int materialIndex;
    /**
     * Latest picked texture. applyTexture drops any texture whose timestamp differs from this one,
     * so a download that finishes after the user has picked something else is not applied.
     */
    private AdapterTextureEntity currentTexture;

    /**
     * Type to the id of the sticker currently loaded on the model. applySticker compares it with
     * the texture's expire time to skip reloading the same item, and updates it after each
     * successful load.
     */
    private HashMap<String, Long> stickerIds = new HashMap<>();//配饰id
    /**
     * Set just before loadAppearanceItem and cleared in both of its callbacks. While it is true,
     * applySticker always reloads instead of only adjusting the slider. Read by callers through
     * isApplying.
     */
    private boolean applying = false;

    /**
     * Shape value per face part, indexed by TextureTypeMapper.getFacePartIndex.
     * initCategorySelection maps each value to the list position of the item with the same rank.
     */
    private int[] organTypes;//五官形态

    /**
     * Shared weight array indexed by TextureTypeMapper.getFeaturePosition. applyFeatureTexture
     * changes it in place and sends the whole array with every blend-shape call. Starting
     * intensities are derived from it as weight * 100.
     */
    private float[] adjustWeights;//五官权重

    /**
     * Working selection per category. User actions write index, intensity, colorIndex and weights
     * here, and the view reads list, color and slider positions from here.
     */
    private HashMap<String, TextureSelection> savedSelections = new HashMap<>();
    /**
     * Starting selection per category, built from the character. restoreSelection reapplies an
     * entry from here when onTextureApplied receives a null texture.
     */
    private HashMap<String, TextureSelection> selections = new HashMap<>();

    /**
     * One instance is reused for every blend-shape call. Its subType and data are overwritten
     * before each send.
     */
    private FaceBlendShapeInfo blendShapeInfo = new FaceBlendShapeInfo();

    /**
     * Per-category record of the chosen item, slider intensity, color position and color values.
     * Copies are shallow through Object.clone, so a copy shares the texture reference and the
     * weights array with the original.
     */
    class TextureSelection implements Cloneable {

        AdapterTextureEntity texture;

        /**
         * Set as i + 1 for item position i when selections are built. Stays -1 when no item
         * matched.
         */
        int index = -1;

        /**
         * Slider value from 0 to 100. For example, a weight of 0.35f becomes (int)(35.0f) = 35.
         */
        int intensity;

        /**
         * Position in the category option's color list. Defaults to the first color when no color
         * values match.
         */
        int colorIndex = 0;

        /**
         * Color values parsed from the sticker's color string. onColorApplied needs exactly three
         * of them, used as r, g and b.
         */
        float[] weights;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * A field-by-field copy. savedSelections gets its own record this way, so later index or
         * intensity edits there leave selections unchanged.
         */
        protected TextureSelection copy() throws CloneNotSupportedException {
            return (TextureSelection) super.clone();
        }
    }

    /**
     * Index of the last selected category. loadCategories selects it again if it is still in
     * range, and resetCategory sets it back to 0.
     */
    private int categoryPosition = 0;

    /**
     * Last group type sent to CameraFixedHelper.fixCamera. updateFaceType calls the camera helper
     * only when the type changes.
     */
    private int faceType = 2;

    /**
     * When true, applySticker resets the seek bar instead of loading an item whose file already
     * exists. Set by resetCategory and setApplyDisabled.
     */
    private boolean applyDisabled = false;


    /**
     * Same as the three-argument constructor with editMode false.
     */
    public DressUpPresenter(TextureContract.ModelingView view, TextureListener entityUpdater) {
        this(view, entityUpdater, false);
    }

    public DressUpPresenter(TextureContract.ModelingView view, TextureListener entityUpdater,
                            boolean editMode) {
        this.view = view;
        this.entityUpdater = entityUpdater;
        // Registers this presenter with the view, which then reports category, texture, color and
        // slider events back through the TextureListener methods.
        this.view.setPresenter(this);
        this.editMode = editMode;
    }

    public void setListener(DressUpListener listener) {
        this.listener = listener;
    }

    public void setClickable(boolean clickable) {
        view.setViewClickable(clickable);
    }

    public void onDetach() {

    }

    /**
     * 加载角色
     *
     * @param character 角色
     */
    public void loadEntity(UAvatarEntity character) {

        // A null character leaves the previous sticker maps and weights in place.
        if (character == null) {
            return;
        }

        // Both maps are cleared so stickers of a previously loaded character do not carry over.
        // For two stickers of the same type, the later one wins.
        this.stickerEntities.clear();
        stickerIds.clear();

        List<StickerEntity> list = character.getStickers();

        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                StickerEntity entity = list.get(i);
                if (entity != null) {
                    this.stickerEntities.put(entity.getType(), entity);
                    stickerIds.put(entity.getType(), entity.getId());
                }
            }
        }

        // Resets the value that updateFaceType compares against, so camera fixing starts from the
        // initial group again for the new character.
        faceType = 2;

        // 获取五官形态
        organTypes = UnityManager.getInstance().getOrganType();
        // 获取五官权重
        adjustWeights = UnityManager.getInstance().getAdjustWeights();


        // The weight array is given to applyOptions before any category is built, so any values it
        // writes are what initCategorySelection turns into starting intensities.
        if (editMode) {

            CategoryOptionHelper.applyOptions(adjustWeights, character);

        }

    }

    /**
     * 加载分类
     *
     * @param modelId      预设模型ID
     * @param vip          是否是vip
     * @param categories   分类
     * @param faceCharater 人物
     */
    public void loadCategories(int modelId, boolean vip, List<TextureCategoryEntity> categories,
                               UAvatarEntity faceCharater) {

        // Works on a copy so that fillCategories' insertions never change the caller's list.
        List<TextureCategoryEntity> list = new ArrayList<>();

        if (categories != null && categories.size() > 0) {
            list.addAll(categories);
        }

        // Builds selections and savedSelections for every category. It needs organTypes and
        // adjustWeights from loadEntity.
        fillCategories(modelId, vip, list, faceCharater);

        view.setCategoryListData(list);

        // Reselects the remembered category only while it is in range. For example, position 3
        // with two categories selects nothing.
        if (list.size() > 0 && categoryPosition >= 0 && categoryPosition <= list.size() - 1) {
            TextureCategoryEntity category = list.get(categoryPosition);

            onCategorySelected(categoryPosition, category);

            if (category != null) {
                // Reads the starting selection. fillCategories creates one for categories with
                // sort order 1 or 2.
                TextureSelection selection = selections.get(category.getDescription());
                view.setColorListPosition(selection.colorIndex);
            }
        }

    }

    /**
     * 填充配饰
     *
     * @param modelId    预设模型ID
     * @param vip        是否是vip
     * @param list       分类数据
     * @param character  角色
     */
    private void fillCategories(int modelId, boolean vip, @NonNull List<TextureCategoryEntity> list,
                                UAvatarEntity character) {

        // vip 时添加额外分类
        if (vip) {
            // Vip extra categories go in right after the first category. For example, [A, B] plus
            // [X, Y] gives [A, X, Y, B], and an empty list becomes [X, Y].
            PresetModel group = PresetMaterialManager.getPresetModel(modelId);
            if (group != null) {
                List<TextureCategoryEntity> categories = group.getTextureCategories();
                if (categories != null) {
                    if (list.size() > 0) {
                        list.addAll(1, categories);
                    } else {
                        list.addAll(categories);
                    }
                }
            }
        }

        // 添加配饰分类
        List<TextureCategoryEntity> accessories = new ArrayList<>();

        // Accessory categories are loaded whether or not the user is vip. initStickerCategory puts
        // their items in front of the sticker category with the same description.
        PresetModel group = PresetMaterialManager.getPresetModel(modelId);

        if (group != null) {
            List<TextureCategoryEntity> categories = group.getAccessoryCategories();
            if (categories != null) {
                accessories.addAll(categories);
            }
        }

        // 填充配饰数据
        HashMap<String, TextureCategoryEntity> accessoryHashMap =
                new HashMap<>(accessories.size());

        // Indexed by description. A later category with the same description replaces an earlier
        // one.
        for (int i = 0, size = accessories.size(); i < size; i++) {
            TextureCategoryEntity category = accessories.get(i);
            if (category != null) {
                accessoryHashMap.put(category.getDescription(), category);
            }
        }

        // 填充配饰颜色
        List<StickerEntity> stickerEntityList = character.getStickers();

        HashMap<String, String> stickers;

        // Sticker type to color string. initStickerCategory parses these strings into each
        // selection's starting color values.
        if (stickerEntityList == null) {
            stickers = new HashMap<>(0);
        } else {
            stickers = new HashMap<>(stickerEntityList.size());

            for (int i = 0, size = stickerEntityList.size(); i < size; i++) {
                StickerEntity sticker = stickerEntityList.get(i);
                if (sticker != null) {
                    stickers.put(sticker.getType(), sticker.getColor());
                }
            }

        }

        // Sort order 1 marks a feature category and 2 a sticker category. Categories with other
        // sort orders get no init step here.
        for (int i = 0, size = list.size(); i < size; i++) {

            TextureCategoryEntity type = list.get(i);

            if (type != null) {

                if (type.getSortOrder() == 1) {// 五官校正
                    initCategorySelection(type, character);
                } else if (type.getSortOrder() == 2) {// 美妆配饰
                    initStickerCategory(modelId, accessoryHashMap, type, stickers);
                }

                // 保存选中列表
                try {
                    // The saved entry is a separate copy of the starting selection, made right
                    // after the selection is built.
                    savedSelections.put(type.getDescription(), selections.get(type.getDescription()).copy());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * 初始化五官校正分类的选择情况
     *
     * @param type 分类
     */
    private void initCategorySelection(TextureCategoryEntity type, UAvatarEntity character) {

        // A fresh record replaces any entry left from a previous load.
        selections.put(type.getDescription(), new TextureSelection());

        // This local value, not the faceType field, selects the organTypes slot. -1 or an
        // out-of-range value sends the category to the id-matching branch below.
        int faceType = TextureTypeMapper.getFacePartIndex(type.getDescription());

        // 如果是五官
        if (faceType > -1 && faceType < organTypes.length) {

            // Turns the raw shape value into a 1-based list position by finding the item whose
            // rank equals it. For example, value 5 with item ranks [3, 5, 7] gives 2. If no rank
            // matches, the raw value is kept and used as a position below.
            int partType = organTypes[faceType];

            List<AdapterTextureEntity> items = type.getItems();
            int size = items == null ? 0 : items.size();
            for (int i = 0; i < size; i++) {
                // Items of feature categories are cast to FeatureTextureEntity for their rank.
                FeatureTextureEntity item = (FeatureTextureEntity) items.get(i);
                if (item != null) {
                    if (item.getRank() == partType) {
                        partType = i + 1;
                        break;
                    }
                }
            }

            // Beard 分类按角色特征的路径匹配
            if (TextUtils.equals("Beard", type.getDescription())) {

                // For Beard, the item whose download URL equals the character feature's package
                // URL sets the position, replacing the rank match above.
                List<FeatureEntity> features = character.getFeatures();

                size = features == null ? 0 : features.size();
                String path = null;

                for (int i = 0; i < size; i++) {
                    FeatureEntity feature = features.get(i);
                    if (feature != null && TextUtils.equals(feature.getType(), type.getDescription())) {
                        path = feature.getPackageUrl();
                        break;
                    }
                }

                items = type.getItems();
                size = items == null ? 0 : items.size();
                for (int i = 0; i < size; i++) {
                    AdapterTextureEntity item = items.get(i);
                    if (item != null) {
                        if (TextUtils.equals(item.getDownloadUrl(), path)) {
                            partType = i + 1;
                            break;
                        }
                    }
                }

            }

            // The index is stored even when no item ends up at that position.
            selections.get(type.getDescription()).index = partType;

            ArrayList<AdapterTextureEntity> textures = type.getItems();

            // Accepts positions 1 through size only. The stored texture is a copy, so later edits
            // to it do not touch the list item.
            if (textures != null && partType > 0 && partType < textures.size() + 1) {
                AdapterTextureEntity texture = textures.get(partType - 1).copy();

                if (texture != null) {
                    selections.get(type.getDescription()).texture = texture;
                }

            }

            // When the category has a weight slot, the starting intensity is that weight times
            // 100, truncated. For example, 0.425f gives 42.
            int position = TextureTypeMapper.getFeaturePosition(type.getDescription());

            if (position != -1) {
                selections.get(type.getDescription()).intensity = (int) (adjustWeights[position] * 100);
            }

            // Face-part categories stop here. The code below matches other feature categories by
            // id.
            return;
        }

        // 否则为其他
        long id = -1;

        // Other feature categories match the character's feature id against each item's timestamp.
        List<FeatureEntity> features = character.getFeatures();
        int size = features == null ? 0 : features.size();
        for (int i = 0; i < size; i++) {
            FeatureEntity feature = features.get(i);
            if (feature != null && TextUtils.equals(feature.getType(), type.getDescription())) {
                id = feature.getId();
                break;
            }
        }

        // 兼容版本
        if (id == -1) {
            // When the character has no feature record of this type, falls back to a stored
            // texture looked up by character id and description.
            AdapterTextureEntity texture = TextureDataUtil.findTexture(character.getId(), type.getDescription());
            if (texture != null) {
                id = texture.getTimestamp();
            }
        }

        List<AdapterTextureEntity> items = type.getItems();
        size = items == null ? 0 : items.size();

        // The loop does not break, so if several items share the id, the last one is kept.
        for (int i = 0; i < size; i++) {
            AdapterTextureEntity texture = items.get(i);
            if (texture != null) {
                if (texture.getTimestamp() == id) {
                    selections.get(type.getDescription()).index = i + 1;
                    selections.get(type.getDescription()).texture = texture.copy();
                }
            }
        }

    }

    /**
     * 初始化美妆配饰的选择情况
     *  @param modelId      预设模型ID
     * @param accessories 所有配饰
     * @param type       配饰
     * @param stickers   颜色
     */
    private void initStickerCategory(int modelId, HashMap<String, TextureCategoryEntity> accessories,
                                     TextureCategoryEntity type, HashMap<String, String> stickers) {

        final String key = type.getDescription();

        selections.put(key, new TextureSelection());

        // Preset accessory category with the same description, if any.
        TextureCategoryEntity category = accessories.get(type.getDescription());

        List<AdapterTextureEntity> items = type.getItems();

        if (items == null) {
            items = new ArrayList<>();
        }

        if (category != null && category.getItems() != null) {
            // When getItems returned a list, this inserts into the category's own list, so
            // accessory items appear first in what the view shows later.
            items.addAll(0, category.getItems());
        }

        StickerEntity sticker = stickerEntities.get(key);
        long id;
        boolean oldVersion = false;

        // With no sticker record, the id comes from a stored texture for the model, and the
        // intensity comes from the category option's default.
        if (sticker == null) { // 没有配饰记录时用旧版逻辑

            AdapterTextureEntity texture = TextureDataUtil.findTexture(modelId, key);
            if (texture != null) {
                id = texture.getTimestamp();
            } else {
                id = -1;
            }
            oldVersion = true;
        } else {
            id = sticker.getId();
        }

        // The first item whose timestamp equals the id becomes the selection, and the loop stops.
        for (int i = 0, size = items.size(); i < size; i++) {

            AdapterTextureEntity texture = items.get(i);

            if (texture != null) {

                if (texture.getTimestamp() == id) {

                    selections.get(key).texture = texture.copy();
                    selections.get(key).index = i + 1;

                    BackgroundCategory config = CategoryOptionHelper.getCategoryOption(type.getDescription());

                    if (oldVersion) { // 旧版用各分类下面默认滚动条和颜色
                        if (config != null) {
                            List<BackgroundFeature> adjustParams = config.getResources();
                            if (adjustParams != null && adjustParams.size() > 0) {
                                // Uses the first slider parameter's width as the default
                                // intensity.
                                selections.get(key).intensity = adjustParams.get(0).getWidth();
                            } else {
                                selections.get(key).intensity = 0;
                            }
                        }
                    } else {
                        // The stored sticker weight is scaled to the slider range. For example,
                        // 0.6f becomes 60.
                        selections.get(key).intensity = (int) (sticker.getWeight() * 100);
                    }

                    selections.get(key).weights = FloatArrayUtils.splitFloats(stickers.get(key));

                    if (config == null) {
                        break;
                    }

                    List<ColorEntity> colors = config.getFeatures();

                    // colorIndex becomes the first option color whose parsed values equal the
                    // selection's values. It stays 0 when none match.
                    for (int j = 0, length = colors == null ? 0 : colors.size(); j < length; j++) {
                        ColorEntity color = colors.get(j);

                        if (color != null) {

                            float[] colorValue = FloatArrayUtils.splitFloats(color.getColor());

                            if (FloatArrayUtils.equalArrays(selections.get(key).weights, colorValue)) {
                                selections.get(key).colorIndex = j;
                                break;
                            }
                        }
                    }

                    break;
                }
            }
        }

    }


    /**
     * 素材 seekbar 滑动时
     *
     * @param progress 0 - 100
     * @param texture  当前选中的五官素材
     */
    @Override
    public void onTextureSelected(int progress, AdapterTextureEntity texture) {

        // Only vip textures record a slider value and are reapplied here.
        if (texture == null || !texture.isVip()) {
            return;
        }

        // Looks up the saved selection by the texture's local dir, which must match a category
        // key.
        savedSelections.get(texture.getLocalDir()).intensity = progress;

        // Kind 1 is a feature texture and kind 2 a sticker texture, as the casts show.
        switch (texture.getKind()) {

            case 1:

                // Finds the texture's slot in adjustWeights.
                int facePartIndex = TextureTypeMapper.getFeaturePosition(texture.getLocalDir());

                applyFeatureTexture((FeatureTextureEntity) texture, facePartIndex);

                break;

            case 2:

                applyStickerTexture((StickerTextureEntity) texture);

                break;

            default:

                break;

        }

    }

    /**
     * 应用五官
     *
     * @param texture          当前五官素材
     * @param facePartIndex 五官类型
     */

    private void applyFeatureTexture(final FeatureTextureEntity texture, final int facePartIndex) {
        // An index outside the array does nothing, and the listener is not notified.
        if (facePartIndex > -1 && facePartIndex < adjustWeights.length) {
            // Keeps the old weight so a failed call can put it back.
            final float temp = adjustWeights[facePartIndex];
            adjustWeights[facePartIndex] = texture.getWeight();

            // The full array is sent. subType marks which part changed.
            blendShapeInfo.setSubType(facePartIndex);
            blendShapeInfo.setData(adjustWeights);

            setFaceBlendShape(blendShapeInfo, new UnityMethodInvokeCallback() {
                @Override
                public void onInvokeSuccess(Object data) {

                    if (listener != null) {
                        listener.onFeatureApplied(texture);
                    }

                }

                @Override
                public void onInvokeFailure(int errorCode, String errorMessage) {
                    // Only the array is rolled back. Nothing on the view changes.
                    adjustWeights[facePartIndex] = temp;
                }
            });

        }
    }

    /**
     * 应用配饰美妆
     *
     * @param texture          当前配饰美妆
     */

    private void applyStickerTexture(final StickerTextureEntity texture) {
        // The texture's local dir is mapped to a makeup type. For type -1 nothing is sent and this
        // callback never runs.
        setCharacterColor2(texture.getWeight(), texture.getLocalDir(), new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object data) {
                if (listener != null) {
                    listener.onStickerApplied(texture);
                }
            }

            @Override
            public void onInvokeFailure(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 选中的颜色被应用
     *
     * @param index    位置
     * @param weights  颜色值
     * @param key      类型
     * @param texture  当前配饰
     */

    @Override
    public void onColorApplied(final int index, final float[] weights, final String key, final AdapterTextureEntity texture) {

        // Needs exactly three values, passed as r, g and b.
        if (weights == null || weights.length != 3) {
            return;
        }

        // Every color choice, in any category, is sent as a hair color.
        setHairColor(weights[0], weights[1], weights[2], new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object data) {
                FileLogger.info(TAG, "颜色应用成功" + data.toString());

                // Color position and values are saved only after success, so a failed color keeps
                // the earlier choice.
                savedSelections.get(key).colorIndex = index;
                savedSelections.get(key).weights = weights;

                if (listener != null) {
                    // Only kind 2 textures get the joined color string as their title and are
                    // reported to the listener.
                    if(texture != null && texture.getKind() == 2){
                        StickerTextureEntity sticker = (StickerTextureEntity) texture;
                        sticker.setTitle(FloatArrayUtils.joinFloats(weights));
                        listener.onStickerApplied(sticker);
                    }
                }

            }

            @Override
            public void onInvokeFailure(int errorCode, String errorMessage) {

                // The failure message goes to the view through the executor.
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        view.selectCategory(R.string.dress_up_sticker_error);
                    }
                });

            }
        });

    }

    /**
     * 五官或美妆配饰分类被选中时
     *
     * @param position 位置 int
     * @param category 选中的分类
     */

    @Override
    public void onCategorySelected(int position, TextureCategoryEntity category) {

        // Remembered so that loadCategories can select this category again.
        categoryPosition = position;

        if (category != null) {

            if (editMode) {
                view.clearSelection();
            }


            final String key = category.getDescription();

            // The color list and slider are set up before the item list, and both read
            // savedSelections for this key.
            updateColorAndSeekBar(category);

            markCategoryRead(category);

            final ArrayList<AdapterTextureEntity> items = category.getItems();

            // The highlighted position comes from the working selection, not the starting one.
            view.setListData(items, savedSelections.get(key).index);

            // The category's sort order decides which face group the camera is fixed on.
            updateFaceType(category.getSortOrder(), key);

        }

    }

    /**
     * 素材长按后
     *
     * @param position 位置 int
     * @param texture  当前选中的五官素材
     */
    @Override
    public void onTextureLongPressed(int position, AdapterTextureEntity texture) {

    }

    /**
     * 当前素材（五官或美妆配饰）被选中
     * @param materialIndex 素在列表中位置
     * @param key           类型
     * @param texture       当前选中的素材
     * @param progress      0 - 100
     * @param colorIndex   颜色在列表中位置
     * @param colors        rgb三个颜色值
     */
    @Override
    public void onTextureApplied(int materialIndex, String key, AdapterTextureEntity texture, int progress
            , int colorIndex, float[] colors) {

        // Stored before any async work. applyTexture and later success callbacks read these
        // fields.
        this.materialIndex = materialIndex;

        this.currentTexture = texture;

        if (texture == null) {
            // A null texture means going back to the starting selection for the key.
            restoreSelection(key);
        } else {
            // Records the new pick in the working selection that matches the texture's local dir.
            final TextureSelection selection = savedSelections.get(texture.getLocalDir());

            if (selection != null) {
                selection.texture = texture;
                selection.index = materialIndex;
            }

            // Feature textures go straight to applyTexture, and applyFeature downloads a missing
            // custom-path file itself.
            if (texture.getKind() == 1) {
                applyTexture(texture, key, progress, colorIndex, colors);
            } else {
                if (!TextUtils.isEmpty(texture.getPath())) { // 有自定义路径，直接应用
                    applyTexture(texture, key, progress, colorIndex, colors);
                } else { // 否则 vip 素材文件存在时直接应用，其余下载
                    if (texture.isVip()) {
                        // For vip stickers without a custom path, the display name is used as the
                        // file path.
                        File file = new File(texture.getDisplayName());
                        if (file.exists()) {
                            applyTexture(texture, key, progress, colorIndex, colors);
                        } else {
                            downloadTexture(texture, key, progress, colorIndex, colors);
                        }
                    } else {
                        downloadTexture(texture, key, progress, colorIndex, colors);
                    }
                }
            }
        }

    }

    /**
     * SeekBar值改变了才调用
     * @param adjust  BackgroundFeature
     * @param texture 素材
     */
    @Override
    public void onSeekBarTextureChanged(BackgroundFeature adjust, AdapterTextureEntity texture) {

        // Converts the slider value to a weight. For example, progress 50 becomes 0.5f.
        if (texture == null) {
            return;
        }

        texture.setWeight(adjust.getProgress() / 100f);

        switch (texture.getKind()) {

            case 1:

                // The slider parameter's height is used as the index into adjustWeights.
                int facePartIndex = adjust.getHeight();

                applyFeatureTexture((FeatureTextureEntity) texture, facePartIndex);

                break;

            case 2:

                applyStickerTexture((StickerTextureEntity) texture);

                break;

            default:

                break;

        }

    }


    /**
     * 恢复选择
     * @param key 素材类型
     */
    private void restoreSelection(final String key) {

        // For an unknown key, only the listener is notified.
        if (selections.containsKey(key)) {

            final TextureSelection selection = selections.get(key);

            view.setMaterialListPosition(selection.index);

            if (editMode) {// 编辑模式

                // In edit mode the whole weight array is sent again, and the listener may be
                // notified twice: once here and once at the end.
                view.setColor(adjustWeights); //设置滑动条的颜色条

                blendShapeInfo.setSubType(TextureTypeMapper.getFeaturePosition(key));
                blendShapeInfo.setData(adjustWeights);

                setFaceBlendShape(blendShapeInfo, new UnityMethodInvokeCallback() {
                    @Override
                    public void onInvokeSuccess(Object o) {
                        if (listener != null) {
                            listener.onPathApplied(key);
                        }
                    }

                    @Override
                    public void onInvokeFailure(int errorCode, String errorMessage) {
                    }
                });

            } else {// 非编辑模式
                // Outside edit mode, the seek bar goes back to the starting intensity.
                view.setSeekBarProcess(selection.intensity);
            }

            view.setColorListPosition(selection.colorIndex);

            AdapterTextureEntity texture = selection.texture;

            if (texture != null) {
                // Reapplies through onTextureApplied, which also resets currentTexture and
                // materialIndex.
                onTextureApplied(selection.index, key, texture, selection.intensity, selection.colorIndex, selection.weights);
            } else {
                // No starting item, so nothing stays highlighted.
                view.setMaterialListPosition(-1);
            }

        }

        if (listener != null) {
            listener.onPathApplied(key);
        }

    }

    /**
     * 应用素材
     * @param texture       当前选中的素材
     * @param key           类型
     * @param progress      0 - 100
     * @param colorIndex   颜色在列表中位置
     * @param colors        rgb三个颜色值
     */
    private void applyTexture(AdapterTextureEntity texture, String key, int progress, int colorIndex, float[] colors) {

        // Drops stale work. For example, if the user picks A and then B while A downloads, A's
        // finished download reaches here with currentTexture set to B and is ignored.
        if (currentTexture == null || texture == null || currentTexture.getTimestamp() != texture.getTimestamp()) {
            return;
        }

        FileLogger.info(TAG, "素材地址：" + texture.getDisplayName() + ", " + texture.getPath());

        // Before applying, the texture's title is set to the joined saved color values.
        texture.setTitle(FloatArrayUtils.joinFloats(savedSelections.get(texture.getLocalDir()).weights));

        switch (texture.getKind()) {

            case 1:

                applyFeature((FeatureTextureEntity) texture, key, progress, colorIndex, colors);

                break;

            case 2:

                applySticker((StickerTextureEntity) texture, key, progress, colorIndex, colors);

                break;

            default:

                break;

        }

    }

    /**
     * 应用五官
     * @param texture       当前选中的五官
     * @param key           类型
     * @param progress      0 - 100
     * @param colorIndex   颜色在列表中位置
     * @param colors        rgb三个颜色值
     */
    private void applyFeature(final FeatureTextureEntity texture, final String key, final int progress, final int colorIndex, final float[] colors) {

        if (!TextUtils.isEmpty(texture.getPath())) { // 自定义路径

            final String path = AvatarPathHelper.getPath(texture.getPath());

            // A missing custom-path file is downloaded, and downloadTexture calls applyTexture
            // again once the file is there.
            if (!TextureDataUtil.isFileExists(path)) {
                texture.setSortOrder(1000);
                downloadTexture(texture, key, progress, colorIndex, colors);
                return;
            }

            loadAppearanceItem(path, new UnityMethodInvokeCallback() {
                @Override
                public void onInvokeSuccess(Object data) {

                    FileLogger.info(TAG, "五官素材应用成功" + data);

                    if (listener != null) {
                        listener.onFeatureApplied(texture);
                    }

                    // Stores the position that is current when this callback runs.
                    savedSelections.get(key).index = materialIndex;

                    // The color is applied only after the feature load succeeds.
                    if (colors != null) {
                        onColorApplied(colorIndex, colors, key, texture);
                    }

                }

                @Override
                public void onInvokeFailure(final int errorCode, String errorMessage) {

                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.resetSeekBar();
                            showApplyError(errorCode, path, texture);
                        }
                    });

                }
            });

            return;
        }

        // This face-shape call runs for every feature texture without a custom path.
        final int facePartIndex = TextureTypeMapper.getFacePartIndex(texture.getLocalDir());
        // The item's rank is sent together with the face-part index as the shape to use.
        final int partType = texture.getRank();

        FileLogger.info(TAG, "faceType = " + facePartIndex + ", partType = " + partType);

        setFaceShape(facePartIndex, partType, new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object data) {

                FileLogger.info(TAG, "五官素材应用成功" + data);

                if (listener != null) {
                    listener.onFeatureApplied(texture);
                }

                savedSelections.get(key).index = materialIndex;

                if (colors != null) {
                    onColorApplied(colorIndex, colors, key, texture);
                }

            }

            @Override
            public void onInvokeFailure(final int errorCode, String errorMessage) {

                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        view.resetSeekBar(); // 重置滑动条
                        showApplyError(errorCode, null, texture);
                    }
                });

            }
        });

    }

    /**
     * 应用美妆配饰
     * @param texture       当前选中的美妆配饰
     * @param key           类型
     * @param progress      0 - 100
     * @param colorIndex   颜色在列表中位置
     * @param colors        rgb三个颜色值
     */
    private void applySticker(final StickerTextureEntity texture, final String key, final int progress, final int colorIndex, final float[] colors) {

        final String path; // 最终应用的美妆配饰路径
        // 非空用自定义路径，否则为显示文件本身路径
        if (!TextUtils.isEmpty(texture.getPath())) {
            path = AvatarPathHelper.getPath(texture.getPath());
        } else {
            path = texture.getDisplayName();
        }

        // A missing file is downloaded, which later comes back through applyTexture to this
        // method.
        if (!TextureDataUtil.isFileExists(path)) {
            texture.setSortOrder(1000);
            downloadTexture(texture, key, progress, colorIndex, colors);
        } else {

            // Checked only when the file exists, after any download.
            if (applyDisabled) { // 滑动条被禁止
                view.resetSeekBar(); // 重置滑动条
                return;
            }

            // Id of the sticker now loaded for this category, or null if none.
            final Long currentId = stickerIds.get(key);

            // 判断前后应用的id是否相同，不同时才应用
            if (applying || currentId == null ||
                    texture.getExpireTime() != currentId) {

                // Reloads when an apply is already running, nothing is recorded for the key, or
                // the texture's expire time differs from the recorded id. Otherwise only the
                // slider and color are updated.
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setApplyLoadingVisible(true);
                    }
                });

                // Set before loading starts, so a second apply started meanwhile also reloads.
                applying = true;

                loadAppearanceItem(path, new UnityMethodInvokeCallback() {
                    @Override
                    public void onInvokeSuccess(Object data) {

                        // Cleared right away on success. On failure it is cleared inside the
                        // runnable handed to the executor.
                        applying = false;

                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setApplyLoadingVisible(false);
                            }
                        });

                        // Recording the expire time lets a repeat pick of the same sticker skip
                        // the reload.
                        stickerIds.put(key, texture.getExpireTime());

                        if (listener != null) {
                            // The weight comes from the slider value. For example, 70 becomes
                            // 0.7f.
                            texture.setWeight(progress / 100f);
                            listener.onStickerApplied(texture);
                        }

                        savedSelections.get(key).index = materialIndex;

                        // -1 means no slider value, and onTextureSelected only acts on vip
                        // textures.
                        if (progress != -1) {
                            onTextureSelected(progress, texture);
                        }

                        if (colors != null) {
                            onColorApplied(colorIndex, colors, key, texture);
                        }

                    }

                    @Override
                    public void onInvokeFailure(final int errorCode, String errorMessage) {

                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                applying = false;

                                view.setApplyLoadingVisible(false);
                                view.resetSeekBar(); // 重置滑动条

                                showApplyError(errorCode, path, texture);
                            }

                        });
                    }
                });
            } else {// 否则仅调节滑动条

                // Same follow-up as after a successful load, but without loading the item again.
                savedSelections.get(key).index = materialIndex;

                if (progress != -1) {
                    onTextureSelected(progress, texture);
                }

                if (colors != null) {
                    onColorApplied(colorIndex, colors, key, texture);
                }

            }

        }

    }

    /**
     * 下载素材
     * @param texture       当前选中的素材
     * @param key           类型
     * @param progress      0 - 100
     * @param colorIndex   颜色在列表中位置
     * @param colors        rgb三个颜色值
     */
    private void downloadTexture(final AdapterTextureEntity texture, final String key, final int progress, final int colorIndex, final float[] colors) {

        if (texture == null) {
            return;
        }

        // A texture already marked selected is not downloaded again.
        if (texture.isSelected()) {
            return;
        }

        final String url = texture.getDownloadUrl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final long id = texture.getTimestamp();

        // Shows the download starting at 0 percent for this texture id.
        view.selectTexture(id, 0);

        final String usePath;
        if (TextUtils.isEmpty(texture.getPath())) { // 没有自定义路径时用显示文件本身路径
            usePath = texture.getDisplayName();
        } else {
            usePath = AvatarPathHelper.getPath(texture.getPath());
        }

        // The download is saved to this path with .zip appended. For example, a usePath ending in
        // hat becomes hat.zip.
        final File file = new File(usePath);

        if (file.exists()) {// 文件存在，应用并且跳过下载
            // A file that already exists is marked ready and applied without downloading.
            entityUpdater.onTextureSelected(texture, 2000);
            view.deselectTexture(id, 2000);
            applyTexture(texture, key, progress, colorIndex, colors);
        } else { // 文件不存在，下载

            // The callback carries the apply arguments, so the texture can be applied once the
            // download has been unpacked.
            HttpCallbackManager.getInstance().download(url, usePath + ".zip", new TextureDownloadCallback(id, texture, key, progress, colorIndex, colors));

        }
    }

    /**
     * 素材下载回调
     */
    class TextureDownloadCallback extends DownloadCallbackAdapter {

        /**
         * Values captured when the download starts and used again when it ends or fails.
         */
        private long id;
        private AdapterTextureEntity texture;
        private String key;
        private int progress;
        private int colorIndex;
        private float[] colors;

        TextureDownloadCallback(long id, AdapterTextureEntity texture, String key, int progress, int colorIndex,
                                float[] colors) {

            this.id = id;
            this.texture = texture;
            this.key = key;
            this.progress = progress;
            this.colorIndex = colorIndex;
            this.colors = colors;

        }

        @Override
        public void onStart(DownloadInfo info) {

        }

        @Override
        public void onProgress(DownloadInfo info, long total, long current) {
            super.onProgress(info, total, current);

            // Integer percentage. For example, 512 of 2048 gives 25.
            int percentage = (int) (current * 100 / total);

            view.selectTexture(id, percentage);

        }

        /**
         * This is where the texture is marked ready, the archive is unpacked and deleted, and the
         * texture applied. The applyTexture guard still drops it if the user has since picked
         * another item.
         */
        @Override
        public void onPause(DownloadInfo info) {

            entityUpdater.onTextureSelected(texture, 2000);
            view.deselectTexture(id, 2000);

            TextureDataUtil.unzipAndDelete(info);

            applyTexture(texture, key, progress, colorIndex, colors);

        }

        @Override
        public void onError(DownloadInfo info, final Throwable throwable) {

            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    // Compares by reference, so the list position is reset only when the failed
                    // texture is still the current pick.
                    if (texture == currentTexture) {
                        view.setMaterialListPosition(savedSelections
                                .get(texture.getLocalDir()).index);
                    }

                    entityUpdater.onTextureSelected(texture, 1000);
                    view.deselectTexture(id, 1000);

                    // Passes the error message to the view together with the texture id.
                    view.selectTextureById(id, throwable.getMessage());

                }
            });
        }

    }


    /**
     * 更新人物脸型
     *
     * @param position 需要更新的脸型大类别
     * @param key     分类
     */
    private void updateFaceType(int position, @NonNull String key) {

        // Sort order 1 always maps to group 1. Other categories use the mapper's group type, and
        // the camera is fixed only when the group changes.
        int faceType = position != 1 ? TextureTypeMapper.getGroupType(key) : 1;

        if (faceType != this.faceType) {
            this.faceType = faceType;
            CameraFixedHelper.fixCamera(faceType);
        }

    }

    /**
     * Shows or hides the color list and slider to match the category's option, using the saved
     * color position and intensity.
     */
    private void updateColorAndSeekBar(TextureCategoryEntity category) {

        if (category != null) {

            BackgroundCategory option = CategoryOptionHelper.getCategoryOption(category.getDescription());

            // Categories without an option hide both controls. In edit mode the slider list is
            // also emptied.
            if (option == null) {
                view.setColorListVisible(false);
                view.setSeekBarVisible(false);

                if (editMode) {
                    view.setSeekBarListData(new ArrayList<BackgroundFeature>());
                }

            } else {
                List<ColorEntity> colors = option.getFeatures();

                if (colors != null && colors.size() > 0) {
                    view.setColorListVisible(true);
                    view.setColorListData(colors, savedSelections.get(category.getDescription()).colorIndex);
                } else {
                    view.setColorListVisible(false);
                }

                List<BackgroundFeature> adjustParams = option.getResources();

                if (adjustParams != null && adjustParams.size() > 0) {

                    // Outside edit mode one seek bar shows the saved intensity. In edit mode the
                    // seek bar is hidden and the parameter list is shown instead.
                    if (!editMode) {
                        view.setSeekBarVisible(true);
                        view.setSeekBarProcess(savedSelections.get(category.getDescription()).intensity);
                    } else {
                        view.setSeekBarVisible(false);
                        view.setSeekBarListData(adjustParams);
                    }

                } else {
                    if (!editMode) {
                        view.setSeekBarVisible(false);
                    } else {
                        view.setSeekBarListData(new ArrayList<BackgroundFeature>());
                    }
                }

            }
        } else {
            view.setColorListVisible(false);
            view.setSeekBarVisible(false);
        }

    }

    /**
     * 分类标记已读
     *
     * @param category 分类
     */
    private void markCategoryRead(TextureCategoryEntity category) {

        // Style 1000 marks the category as read and is set before the database lookup.
        // entityUpdater is notified only when the database holds the category.
        if (category != null && 1000 != category.getStyle()) {
            category.setStyle(1000);
            TextureCategoryEntity entity = TextureDbHelper.getInstance().queryCategoryByKey(category.getDescription());
            if (entity != null) {
                entityUpdater.onCategorySelected(category);
            }
        }

    }


    /**
     * Also blocks sticker applies until setApplyDisabled(false) is called.
     */
    public void resetCategory() {
        categoryPosition = 0;
        view.setCategoryAdapterPosition(categoryPosition);
        applyDisabled = true;
    }

    /**
     * 应用异常时的处理
     * @param errorCode 错误码
     * @param path       路径
     * @param texture    素材
     */
    private void showApplyError(int errorCode, String path, AdapterTextureEntity texture) {

        switch (errorCode) {
            // Code 20145 clears the textures and shows no error message.
            case 20145:
                view.clearTextures();
                return;
            case 20142:

                // For code 20142, a texture without a custom path and with a known path has its
                // file deleted, sortOrder and stored download state set to 1000, and the view
                // reset before the error shows. Otherwise the method returns silently, as it does
                // for setFaceShape failures, which pass a null path.
                if (TextUtils.isEmpty(texture.getPath()) && !TextUtils.isEmpty(path)) {
                    FileUtils.deleteFile(path);

                    texture.setSortOrder(1000);
                    TextureDbHelper.getInstance().updateDownloadState(texture, 1000);

                    view.reset();
                    break;
                }

                return;
            default:
                break;
        }

        // Reached for unlisted codes and for the 20142 case that deletes the file.
        view.selectCategory(R.string.dress_up_sticker_error);

    }

    /**
     * True while a sticker load started by applySticker has not yet reported back.
     */
    public boolean isApplying() {
        return applying;
    }

    public void setApplyDisabled(boolean applyDisabled) {
        this.applyDisabled = applyDisabled;
    }

    /**
     * Calls UnityManager directly on the main looper, and from any other thread hands the call to
     * ThreadPoolTaskExecutor.post. The other UnityManager helpers below follow the same pattern.
     */
    private void loadAppearanceItem(@NonNull final String path, final UnityMethodInvokeCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    UnityManager.getInstance().loadAppearenItem(path, callback);
                }
            });
        } else {
            UnityManager.getInstance().loadAppearenItem(path, callback);
        }
    }

    /**
     * Sends a face-part index and shape value, on the main looper or through the executor.
     */
    private void setFaceShape(final int facePartIndex, final int partType, final UnityMethodInvokeCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    UnityManager.getInstance().setFaceShapeItem(facePartIndex, partType, callback);
                }
            });
        } else {
            UnityManager.getInstance().setFaceShapeItem(facePartIndex, partType, callback);
        }
    }

    /**
     * Sends the whole blend-shape info object, on the main looper or through the executor.
     */
    private void setFaceBlendShape(@NonNull final FaceBlendShapeInfo info, final UnityMethodInvokeCallback callback) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    UnityManager.getInstance().setFaceBlendShapeAll(info, callback);
                }
            });
        } else {
            UnityManager.getInstance().setFaceBlendShapeAll(info, callback);
        }

    }

    private void setCharacterColor2(final float weight, final String type, final UnityMethodInvokeCallback callback) {

        // A local dir with no makeup type (-1) sends nothing and never invokes the callback.
        final int partType = TextureTypeMapper.getMakeupType(type);

        if (partType != -1) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        UnityManager.getInstance().setCharacterColor(weight, partType, callback);
                    }
                });
            } else {
                UnityManager.getInstance().setCharacterColor(weight, partType, callback);
            }

        }

    }

    /**
     * Sends three color values, on the main looper or through the executor.
     */
    private void setHairColor(final float r, final float g, final float b, final UnityMethodInvokeCallback callback) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    UnityManager.getInstance().setCharacterHairColor(r, g, b, callback);
                }
            });
        } else {
            UnityManager.getInstance().setCharacterHairColor(r, g, b, callback);
        }

    }

}
