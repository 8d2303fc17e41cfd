/*
 * Animation store backed by the shared AnimationDbHelper and the server API. Constructing it opens
 * the database for dbId, which switches the process-wide helper for every other user of it.
 * loadAnimations reads cached rows on a pool thread. fetchAnimations requests the list, carries
 * each locally stored lockedFlag over to the fresh items, replaces the cached rows for that arId
 * and then reports. Callbacks run on whichever thread did the work, not necessarily the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimationRepository implements AnimationDataSource {

    private UserEntity user;

    public AnimationRepository(Context context, UserEntity user, long dbId) {
        this.user = user;
        AnimationDbHelper.getInstance().openDb(context, dbId);
    }

    protected void postTask(ThreadPoolTaskExecutor.PriorityTask task) {
        ThreadPoolTaskExecutor.getInstance().execute(task);
    }

    @Override
    public UserEntity getUser() {
        return this.user;
    }

    @Override
    public void setUser(UserEntity user) {
        this.user = user;
    }

    @Override
    public void saveKeyValue(String key, long value) {
        // Does not store anything locally; it forwards key and value to
        // ContactManager.requestUserInfo.
        ContactManager.getInstance().requestUserInfo(key, value);
    }

    @Override
    public void loadAnimations(final int arId, final Callback<AnimationEntity> callback) {
        postTask(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                List<AnimationEntity> animationList = AnimationDbHelper.getInstance().queryAnimations(arId);
                callback.onSuccess(animationList);
            }
        });
    }

    @Override
    public void fetchAnimations(String tab, String type, final int arId, final Callback<AnimationEntity> callback) {
        ArAvatarApi.requestArInfo(tab, type, arId, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    // optInt returns 0 when ret is missing, so a reply without it is handled as
                    // success.
                    int errCode = jsonObject.optInt("ret");
                    if (errCode == 0) {
                        JSONArray itemArray = jsonObject.optJSONObject("data").optJSONArray("items");
                        List<AnimationEntity> animationList = AnimationParser.parseAnimations(itemArray, arId);
                        if (animationList != null) {
                            // >>. merge status
                            mergeLocalState(animationList, arId);

                            AnimationDbHelper.getInstance().deleteAnimations(arId);
                            AnimationDbHelper.getInstance().insertAnimations(animationList);
                            callback.onSuccess(animationList);
                        } else {
                            // A null parse result also clears the cache for arId, and the error
                            // carries a null message.
                            AnimationDbHelper.getInstance().deleteAnimations(arId);
                            callback.onError(null);
                        }
                    } else {
                        String errMsg = jsonObject.optString("msg");
                        callback.onError(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception ex) {
                callback.onError(ex.getMessage());
            }
        });
    }

    @Override
    public void updateAnimation(AnimationEntity entity){
        AnimationDbHelper.getInstance().updateAnimation(entity);

    }

    /**
     * Copies only lockedFlag from cached rows onto fresh items with the same animationId; every
     * other field keeps the server value. Example: cached id 7 with lockedFlag 1 and fresh id 7
     * with 0 leaves the fresh item at 1, while a fresh id 9 absent from the cache keeps its own
     * flag. An empty or null cache changes nothing.
     */
    private void mergeLocalState(List<AnimationEntity> sourceData, int arId) {
        List<AnimationEntity> cacheData = AnimationDbHelper.getInstance().queryAnimations(arId);
        if (cacheData != null) {
            int size = cacheData.size();
            if (size > 0) {
                LongSparseArray<AnimationEntity> mapData = new LongSparseArray<>(size);
                for (int i = 0; i < size; i++) {
                    AnimationEntity item = cacheData.get(i);
                    mapData.put(item.getAnimationId(), item);
                }
                for (int i = 0; i < sourceData.size(); i++) {
                    AnimationEntity item = sourceData.get(i);
                    AnimationEntity cacheItem = mapData.get(item.getAnimationId());
                    if (cacheItem != null) {
                        item.setLockedFlag(cacheItem.getLockedFlag());
                    }
                }
            }
        }
    }
}
