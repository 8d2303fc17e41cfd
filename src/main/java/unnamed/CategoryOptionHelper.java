/*
 * Loads category option presets from a bundled JSON asset into a static map keyed by category
 * title. It then uses them to set each option item's selected value and progress from an avatar
 * preset's stickers and a texture weight array. init4 must be called first, and its work finishes
 * later on a pool thread. getCategoryOption and applyOptions throw until that work sets the
 * initialized flag. applyOptions changes the items in the map in place, so collectOptionItems
 * returns those same objects with whatever values the last apply left on them.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryOptionHelper {

    /**
     * Keyed by each category's title; a later category with the same title replaces the earlier
     * one. Only init4's background task fills it.
     */
    private static final Map<String, BackgroundCategory> categoryOptions = new HashMap<String, BackgroundCategory>();
    /**
     * Volatile so that the pool thread's write is seen by callers on other threads; it is written
     * only after the map has been filled.
     */
    private static volatile boolean initialized = false;

    /**
     * synchronized covers only the scheduling of the task; the parsing runs later on the executor,
     * so returning from this method does not mean the options are ready.
     */
    public static synchronized void init4() {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                String options = TextureDataUtil.readAssetText("preset/Options.json");
                // An empty or missing asset still reaches the flag below, after a toast about the
                // read failure is posted, so the helper ends up initialized with an empty map.
                if (TextUtils.isEmpty(options)) {
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showText(ForegroundTracker.getInstance().getContext(), R.string.option_read_null_tip);
                        }
                    });
                } else {
                    List<BackgroundCategory> itemGroups;
                    try {
                        itemGroups = ModelingJsonParser.parseItemGroups(new JSONObject(options));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    int size = itemGroups.size();
                    BackgroundCategory itemGroup;
                    for (int i = 0; i < size; i++) {
                        itemGroup = itemGroups.get(i);
                        if (itemGroup != null) {
                            categoryOptions.put(itemGroup.getTitle(), itemGroup);
                        }
                    }
                }

                initialized = true;
            }
        });
    }

    /**
     * Returns null for a title that is not in the map.
     */
    public static BackgroundCategory getCategoryOption(String category) {
        if (!initialized) {
            throw new IllegalStateException("You must call CategoryOptionHelper#init() first!!!");
        }

        return categoryOptions.get(category);
    }

    /**
     * Each item's value y is chosen by its x field. If x is 1, it takes the preset's weight for a
     * sticker whose type equals the category title. If x is 0, it reads texWeights at the index
     * stored in the item's height. Any other x, or a missing match, falls back to the item's
     * width. A null texWeights leaves every item untouched, and a null preset just means there are
     * no sticker values.
     */
    public static void applyOptions(float[] texWeights, UAvatarEntity preset) {
        if (!initialized) {
            throw new IllegalStateException("You must call CategoryOptionHelper#init() first!!!");
        }

        if (texWeights == null) {
            return;
        }

        String key;
        BackgroundCategory itemGroup;
        List<BackgroundFeature> items;
        BackgroundFeature item;
        List<StickerEntity> stickers;
        StickerEntity sticker;
        Map<String, Integer> stickerTimes = new HashMap<String, Integer>();

        if (preset != null) {
            stickers = preset.getStickers();
            int stickerLen = stickers == null ? 0 : stickers.size();

            for (int i = 0; i < stickerLen; i++) {
                sticker = stickers.get(i);
                if (sticker != null) {
                    // Weights become percentages, e.g. 0.35 gives 35; a later sticker of the same
                    // type overwrites the earlier one.
                    stickerTimes.put(sticker.getType(), Math.round(sticker.getWeight() * 100));
                }
            }
        }

        int y;
        for (Map.Entry<String, BackgroundCategory> itemEntry : categoryOptions.entrySet()) {
            key = itemEntry.getKey();
            itemGroup = itemEntry.getValue();

            if (itemGroup != null) {
                items = itemGroup.getResources();
                int len = items == null ? 0 : items.size();

                if (len != 0) {
                    for (int i = 0; i < len; i++) {
                        item = items.get(i);
                        if (item != null) {
                            switch (item.getX()) {
                                case 1:
                                    // The lookup key is the category title, so a sticker only
                                    // applies when its type string equals that title; otherwise
                                    // the item's width is used.
                                    Integer times = stickerTimes.get(key);
                                    y = times == null ? item.getWidth() : times;
                                    break;
                                case 0:
                                    y = item.getHeight();
                                    // Example: height 2 with texWeights {0.1, 0.4, 0.75} gives
                                    // round(75.0) = 75, while a height of 3 or -1 is out of range
                                    // and uses the width instead.
                                    if (y >= 0 && y < texWeights.length) {
                                        y = Math.round(texWeights[y] * 100);
                                    } else {
                                        y = item.getWidth();
                                    }
                                    break;
                                default:
                                    y = item.getWidth();
                                    break;
                            }

                            // Selected and progress always receive the same value.
                            item.setSelected(y);
                            item.setProgress(y);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does not check the initialized flag, so before init4's task finishes it returns only what
     * has been put so far, possibly nothing. A category is taken or skipped as a whole based on
     * its first item alone. If that item has x == 1 (sticker-driven), every item of the category
     * is left out. A null first item still adds the whole list, nulls included. Order follows the
     * HashMap and is not fixed.
     */
    public static List<BackgroundFeature> collectOptionItems() {
        List<BackgroundFeature> result = new ArrayList<>();

        BackgroundCategory itemGroup;
        List<BackgroundFeature> items;
        BackgroundFeature item;

        for (Map.Entry<String, BackgroundCategory> itemEntry : categoryOptions.entrySet()) {
            itemGroup = itemEntry.getValue();
            if (itemGroup != null) {
                items = itemGroup.getResources();
                if (items != null && items.size() > 0) {
                    item = items.get(0);
                    if (item == null || item.getX() != 1) {
                        result.addAll(items);
                    }
                }
            }
        }

        return result;
    }
}
