/*
 * Holds the current list of effects and fills it from PixarEffectCache or from the expression list
 * request. The constructor initialises the cache singleton for the given context and user, so an
 * instance must exist before any load. A remote load parses the response and carries over download
 * states cached for the same IDs. It then replaces that category in the cache and replaces the
 * list held in memory. Progress and download-state updates change matching items in that list, and
 * download state is also written back to the cache.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画幅风格列表数据模型
 */

public class PixarEffectModelImpl implements PixarEffectModel {
    /**
     * Callbacks receive this same list object, not a copy, so its contents change on the next
     * load.
     */
    private List<Expression> effects = new ArrayList<>();

    public PixarEffectModelImpl(Context context, long userId) {
        PixarEffectCache.getInstance().init(context, userId);
    }

    protected void postTask(ThreadPoolTaskExecutor.PriorityTask task) {
        // Local loads run on the ThreadPoolTaskExecutor through this method.
        ThreadPoolTaskExecutor.getInstance().execute(task);
    }

    @Override
    public void loadLocal(final int category, final LoadCallback<Expression> callback) {
        postTask(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                replaceEffects(PixarEffectCache.getInstance().getEffects(category));
                // onSuccess is called from the worker task itself; nothing here posts it to
                // another thread.
                callback.onSuccess(effects);
            }
        });
    }

    @Override
    public void loadRemote(String accessToken, String unityVersion, final int category, final LoadCallback<Expression> callback) {
        ExpressionListRequest.fetchExpressionLists(accessToken, unityVersion, category, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject root = new JSONObject(content);
                    // optInt returns 0 when ret is absent, so a response without ret counts as
                    // success.
                    int ret = root.optInt("ret");
                    if (ret == 0) {
                        JSONObject data = root.optJSONObject("data");
                        JSONArray items = data.optJSONArray("items");
                        List<Expression> list = ExpressionParser.parseExpressions(items, category);

                        // Must run before clearEffects, which would otherwise wipe the cached
                        // states this reads.
                        mergeLocalState(category, list);

                        PixarEffectCache.getInstance().clearEffects(category);
                        PixarEffectCache.getInstance().saveEffects(list);
                        replaceEffects(list);
                        callback.onSuccess(effects);
                    } else {
                        String msg = root.optString("msg");
                        callback.onError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures and network failures both report a null message.
                    callback.onError(null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(null);
            }
        });
    }

    @Override
    public void updateProgress(long expressionID, int progress) {
        for (int i = 0; i < effects.size(); i++) {
            Expression effect = effects.get(i);
            // getId() returns a Long, and comparing it with the long argument unboxes it; the null
            // check guards that unboxing. Every matching item is updated, not just the first.
            if (effect.getId() != null && effect.getId() == expressionID) {
                effect.setProgress(progress);
            }
        }
    }

    @Override
    public void markDownloaded(long expressionID, int state) {
        for (int i = 0; i < effects.size(); i++) {
            Expression effect = effects.get(i);
            if (effect.getId() != null && effect.getId() == expressionID) {
                effect.setDownloadState(Integer.valueOf(state));
                // Progress is kept only in memory, while download state is also saved to the
                // cache.
                PixarEffectCache.getInstance().updateEffect(effect);
            }
        }
    }

    private void replaceEffects(List<Expression> list) {
        // A null list empties the current effects instead of keeping the old ones.
        if (list == null) {
            effects.clear();
        } else {
            effects.clear();
            effects.addAll(list);
        }
    }

    // 保留本地缓存中的下载状态
    private void mergeLocalState(int category, @Nullable List<Expression> newEffects) {
        if (newEffects == null) {
            return;
        }
        List<Expression> oldEffects = PixarEffectCache.getInstance().getEffects(category);
        if (oldEffects == null) {
            return;
        }
        int numOfOld = oldEffects.size();
        if (numOfOld <= 0) {
            return;
        }
        LongSparseArray<Expression> oldSparseArray = new LongSparseArray<>(numOfOld);
        for (int i = 0; i < numOfOld; i++) {
            Expression old = oldEffects.get(i);
            // Keyed by ID; if IDs repeat, the later entry wins.
            oldSparseArray.put(old.getId(), old);
        }

        for (int i = 0; i < newEffects.size(); i++) {
            Expression effect = newEffects.get(i);
            // A new item with no cached counterpart keeps the download state the parser gave it.
            Expression oldEffect = oldSparseArray.get(effect.getId());
            if (oldEffect != null) {
                effect.setDownloadState(oldEffect.getDownloadState());
            }
        }
    }
}
