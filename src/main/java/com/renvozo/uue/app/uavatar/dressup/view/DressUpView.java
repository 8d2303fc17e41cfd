/*
 * Drives the bottom editing panel for avatar dress-up. It inflates one layout that holds a
 * horizontal color strip, a horizontal category strip, a three-column material grid, a list of
 * adjustment sliders and one seek bar, and exposes them through the modeling view contract. The
 * presenter pushes data and state in through the set methods: lists, selected positions and
 * visibility. Each adapter listener reads the current selection of the other lists, such as the
 * category id, the material or the color, and hands it all back to the presenter in one call.
 * Until setPresenter is called, the adapter listeners skip their presenter calls.
 */
package com.renvozo.uue.app.uavatar.dressup.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundFeature;
import unnamed.ForegroundTracker;
import unnamed.CategoryAdapter;
import unnamed.ColorAdapter;
import unnamed.ColorEntity;
import unnamed.CommonDialog;
import unnamed.TextureContract;
import unnamed.DressUpListAdapter;
import unnamed.FigureLabels;
import unnamed.ThreadPoolTaskExecutor;
import unnamed.SeekBarAdapter;
import unnamed.ToastUtils;
import unnamed.UAvatarStatistics;

public class DressUpView extends FrameLayout implements TextureContract.ModelingView {

    private RecyclerView colorList;
    private ColorAdapter colorAdapter;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private RecyclerView materialList;
    private DressUpListAdapter materialAdapter;
    private RecyclerView adjustList;
    private SeekBarAdapter adjustAdapter;
    private SeekBar seekBar;
    private LinearLayout seekBarContainer;
    private TextView seekBarValue;
    private LinearLayout bottomLayout;
    private TextView materialTab;
    private TextView adjustTab;
    private View coverView;
    private ProgressBar progressBar;

    /**
     * Assigned only through setPresenter and null before that, so adapter callbacks that arrive
     * earlier are dropped rather than forwarded.
     */
    private TextureContract.TextureListener presenter;
    /**
     * Read at the moment a category is tapped, to choose which statistics event is reported; it
     * does not change what the presenter receives.
     */
    private boolean dressUpSticker = false;

    public DressUpView(Context context) {
        super(context);
        initView(context);
    }

    public DressUpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DressUpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this setup. The order matters: views must be found before
     * layout managers and adapters are attached to them, and the adapters must exist before
     * setupListeners registers callbacks that read materialAdapter.
     */
    private void initView(Context context) {
        // With attachToRoot set to true, the inflated root becomes a child of this FrameLayout,
        // which is why findViewById can find the children in findViews.
        LayoutInflater.from(context).inflate(R.layout.view_dress_up, this, true);
        findViews();
        setupLayoutManagers();
        setupAdapters();
        setupListeners();
    }

    private void findViews() {
        seekBarContainer = (LinearLayout) findViewById(R.id.uavatar_modeling_seek_bar_container_ll);
        seekBar = (SeekBar) findViewById(R.id.uavatar_modeling_list_seek_bar);
        seekBarValue = (TextView) findViewById(R.id.uavatar_modeling_seek_bar_value);

        colorList = (RecyclerView) findViewById(R.id.uavatar_modeling_color_rv);
        categoryList = (RecyclerView) findViewById(R.id.uavatar_modeling_category_rv);
        materialList = (RecyclerView) findViewById(R.id.uavatar_modeling_list_rv);
        adjustList = (RecyclerView) findViewById(R.id.uavatar_modeling_adjust_list_rv);

        bottomLayout = (LinearLayout) findViewById(R.id.dress_up_bottom_ll);
        materialTab = (TextView) findViewById(R.id.dress_up_bottom_material_tv);
        adjustTab = (TextView) findViewById(R.id.dress_up_bottom_adjust_tv);
        coverView = findViewById(R.id.dress_up_cover_v);
        progressBar = (ProgressBar) findViewById(R.id.dress_up_progress_bar);
    }

    private void setupLayoutManagers() {
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        materialList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // With no item animator, an item rebound after a selection or download-progress change is
        // redrawn in place, without the default change animation.
        materialList.setItemAnimator(null);
        adjustList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Sets the label from the initial progress, because onProgressChanged does not fire until
        // the progress actually changes.
        seekBarValue.setText(String.valueOf(seekBar.getProgress()));
    }

    private void setupAdapters() {
        colorAdapter = new ColorAdapter(new ArrayList<>());
        setColorAdapterListener();
        colorList.setAdapter(colorAdapter);

        categoryAdapter = new CategoryAdapter(new ArrayList<>());
        categoryList.setAdapter(categoryAdapter);
        setCategoryAdapterListener();

        materialAdapter = new DressUpListAdapter(new ArrayList<>());
        materialList.setAdapter(materialAdapter);
        setMaterialAdapterListener();

        adjustAdapter = new SeekBarAdapter(new ArrayList<>());
        adjustList.setAdapter(adjustAdapter);
        setAdjustAdapterListener();
    }

    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including setProgress calls made through
                // setSeekBarProcess, because fromUser is not checked here.
                seekBarValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The presenter hears about the seek bar only when the finger is lifted, not on
                // every step. The progress becomes a weight fraction, so a progress of 75 stores a
                // weight of 0.75 on the selected material.
                int progress = seekBar.getProgress();
                AdapterTextureEntity entity = materialAdapter.getSelectedEntity();
                if (entity != null) {
                    entity.setWeight((float) progress / 100);
                }
                // This runs even when no material is selected, and in that case entity is null.
                presenter.onTextureSelected(progress, entity);
            }
        });

        materialTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                showMaterialList();
                UAvatarStatistics.reportFigureTab("素材");
            }
        });
        adjustTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                materialList.setVisibility(GONE);
                adjustList.setVisibility(VISIBLE);
                materialTab.setEnabled(true);
                adjustTab.setEnabled(false);
                UAvatarStatistics.reportFigureTab("调整");
            }
        });
        // Consumes clicks so the views underneath can't be tapped while the cover is shown.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });
    }

    @Override
    public void setViewClickable(final boolean clickable) {
        coverView.setVisibility(clickable ? GONE : VISIBLE);
    }

    @Override
    public void setApplyLoadingVisible(final boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The material grid and the adjustment list share one area, and only one of them is shown at a
     * time. The tab for the list on screen is disabled, so it reads as the active tab and cannot
     * be tapped again.
     */
    private void showMaterialList() {
        materialList.setVisibility(VISIBLE);
        adjustList.setVisibility(GONE);
        materialTab.setEnabled(false);
        adjustTab.setEnabled(true);
    }

    public void setIsDressUpSticker(boolean is) {
        this.dressUpSticker = is;
    }

    @Override
    public void clearSelection() {
        // Only switches back to the material page; the selections held in the adapters stay as
        // they are.
        showMaterialList();
    }

    @Override
    public void setColor(float[] colorValue) {
        // The color values go to the adjustment adapter, not to the color strip.
        adjustAdapter.applyValues(colorValue);
    }

    @Override
    public void setColorListData(final List<ColorEntity> colorList, int curColorPosition) {
        // A null list is ignored and the old colors and selection stay. The position is set after
        // the data, so it indexes into the new list.
        if (colorList != null) {
            colorAdapter.setColors(colorList);
            colorAdapter.setSelectedPosition(curColorPosition);
        }
    }

    private void setColorAdapterListener() {
        colorAdapter.setOnColorSelectListener(new ColorAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position, float[] color) {
                // The tapped color goes out together with the selected category id and material,
                // so the presenter knows which item to color; entity can be null when nothing is
                // selected.
                if (presenter != null) {
                    String categoryId = categoryAdapter.getSelectedCategoryId();
                    AdapterTextureEntity entity = materialAdapter.getSelectedEntity();
                    presenter.onColorApplied(position, color, categoryId, entity);
                }
            }
        });
    }

    @Override
    public void setCategoryListData(final List<TextureCategoryEntity> categories) {
        if (categories != null) {
            categoryAdapter.setCategories(categories);
        }
    }

    private void setCategoryAdapterListener() {
        categoryAdapter.setOnCategorySelectListener(new CategoryAdapter.OnCategorySelectListener() {
            @Override
            public void onCategorySelected(int position, final TextureCategoryEntity entity) {
                // Only the statistics event differs between sticker and figure mode. A description
                // that FigureLabels cannot name, which returns null, is not reported, but the tap
                // still reaches the presenter.
                if (dressUpSticker) {
                    String categoryName = FigureLabels.getCategoryName(entity.getDescription());
                    if (categoryName != null) {
                        UAvatarStatistics.reportDressupTab(categoryName);
                    }
                } else {
                    String partName = FigureLabels.getPartName(entity.getDescription());
                    if (partName != null) {
                        UAvatarStatistics.reportFigureType(partName);
                    }
                }
                if (presenter != null) {
                    presenter.onCategorySelected(position, entity);
                }
            }
        });
    }

    @Override
    public void setListData(final List<AdapterTextureEntity> textures, int selectedPosition) {
        // Same pattern as the color list: a null list is ignored, and the selection is set after
        // the new entities are in place.
        if (textures != null) {
            materialAdapter.replaceEntities(textures);
            materialAdapter.setSelectedPosition(selectedPosition);
        }
    }

    private void setMaterialAdapterListener() {
        materialAdapter.setSelectListener(new DressUpListAdapter.OnTextureSelectListener() {
            @Override
            public void onTextureSelected(int position, AdapterTextureEntity entity) {
                if (presenter != null) {
                    String categoryId = categoryAdapter.getSelectedCategoryId();
                    // When the seek bar container is hidden, -1 is sent in place of a progress;
                    // otherwise the current value is sent, for example 40.
                    int progress = seekBarContainer.getVisibility() == VISIBLE ? seekBar.getProgress() : -1;
                    int colorPosition = colorAdapter.getSelectedPosition();
                    // The color values are null when the color strip is hidden, but the color
                    // position is sent in every case.
                    float[] colorValue = colorList.getVisibility() == VISIBLE ? colorAdapter.getSelectedColorValues() : null;
                    presenter.onTextureApplied(position, categoryId, entity, progress, colorPosition, colorValue);
                }
            }

            @Override
            public void onTextureReselected(int position, AdapterTextureEntity entity) {
                if (presenter != null) {
                    // A reselect from the adapter is passed to the presenter's long-press method,
                    // with the same position and entity.
                    presenter.onTextureLongPressed(position, entity);
                }
            }
        });

    }

    @Override
    public void setSeekBarListData(List<BackgroundFeature> adjustParamList) {
        // A null or empty list hides the tab bar. A null list leaves the old items in the adapter,
        // while an empty list replaces them with nothing.
        if (adjustParamList == null) {
            bottomLayout.setVisibility(GONE);
        } else {
            if (adjustParamList.size() == 0) {
                bottomLayout.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(VISIBLE);
            }
            adjustAdapter.replaceItems(adjustParamList);
        }
    }

    private void setAdjustAdapterListener() {
        adjustAdapter.setListener(new SeekBarAdapter.OnSeekValueChangeListener() {
            @Override
            public void onValueChanged(final BackgroundFeature adjustParam) {
                if (presenter != null) {
                    // Each slider change is paired with the currently selected material, which may
                    // be null.
                    AdapterTextureEntity selectedEntity = materialAdapter.getSelectedEntity();
                    presenter.onSeekBarTextureChanged(adjustParam, selectedEntity);
                }
            }
        });
    }

    @Override
    public void setPresenter(final TextureContract.TextureListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSeekBarProcess(int process) {
        // This updates the label through onProgressChanged, but it does not fire
        // onStopTrackingTouch, so the presenter is not called back.
        seekBar.setProgress(process);
    }

    @Override
    public void setColorListVisible(boolean visible) {
        colorList.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setSeekBarVisible(boolean visible) {
        seekBarContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setColorListPosition(int position) {
        colorAdapter.setSelectedPosition(position);
    }

    @Override
    public void setMaterialListPosition(int position) {
        materialAdapter.setSelectedPosition(position);
    }

    @Override
    public void setCategoryAdapterPosition(int position) {
        categoryAdapter.setSelectedPosition(position);
        // Scrolls so that the selected category is on screen, since the horizontal strip can be
        // wider than the view.
        categoryList.scrollToPosition(position);
    }

    @Override
    public void deselectTexture(final long id, final int position) {
        // The adapter change is not made inline; it is posted as a task to the shared executor.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Marks the item with this id and position as finished downloading in the material
                // adapter.
                materialAdapter.setDownloadFinished(id, position);
            }
        });
    }

    @Override
    public void selectTexture(final long id, final int position) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Marks the item with this id and position as downloading in the material adapter.
                materialAdapter.setDownloadProgress(id, position);
            }
        });
    }

    @Override
    public void selectTextureById(final long id, String description) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The toast uses the context from ForegroundTracker rather than this view's
                // context. After the toast, the item is marked finished with a fixed position of
                // 1000.
                ToastUtils.showText(ForegroundTracker.getInstance().getContext(), R.string.uavatar_modeling_download_failed);
                materialAdapter.setDownloadFinished(id, 1000);
            }
        });
    }

    @Override
    public void reset() {
        // Rebinds every material item from the adapter's current data without changing that data.
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectCategory(int message) {
        // message is passed to ToastUtils in the same form as the string resource used in
        // selectTextureById.
        ToastUtils.showText(ForegroundTracker.getInstance().getContext(), message);
    }

    @Override
    public void resetSeekBar() {
        // Rolls back only the material adapter's selection; the seek bar's progress is left
        // unchanged.
        materialAdapter.restorePreviousSelection();
    }

    @Override
    public void clearTextures() {
        // Shows a dialog with a single button, since cancel is hidden, and the OK button only
        // dismisses it.
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.hideCancel();
        dialog.setMessageText(R.string.need_new_version_app);
        dialog.setOkText(R.string.confirm_ok);
        dialog.setOkClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
