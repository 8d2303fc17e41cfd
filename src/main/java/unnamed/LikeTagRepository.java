/*
 * Loads a user's like tags by first replaying the cached JSON, then fetching from the server and
 * caching the new result. load runs the cache read on ThreadPoolTaskExecutor, and fetchRemote
 * starts afterwards whether the read succeeds or misses. A caller can therefore receive onSuccess
 * twice, first with cached data and then with fresh data. The cache holds up to 20 users.
 */
package unnamed;

import android.text.TextUtils;

import com.prirara.msg.db.entity.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeTagRepository implements LikeTagSource {

    private UserEntity user;
    private LikeTagCache cache;

    public LikeTagRepository(UserEntity user) {
        cache = new LikeTagCache(20);
        this.user = user;
    }

    @Override
    public UserEntity getUser() {
        return user;
    }

    /**
     * Callback order: the cached success (if any), then the remote result as onSuccess or onError.
     * A cache miss is not reported to the caller.
     */
    @Override
    public void load(final String accessToken, final long userId, final Callback<LikeTag> callback) {
        // 先从缓存中恢复，再从网络拉取
        loadCache(userId, new Callback<LikeTag>() {
            @Override
            public void onSuccess(List<LikeTag> tags, int total) {
                callback.onSuccess(tags, total);
                fetchRemote(accessToken, userId, callback);
            }

            @Override
            public void onError(String msg) {
                fetchRemote(accessToken, userId, callback);
            }
        });
    }

    /**
     * Calls the tag list endpoint with the token in an Access-Token header and the user id as uid.
     * On error_code 0 the raw items array is cached, and then the callback gets the parsed list
     * with received_tag_number as the total. Other codes report the server's msg, and parse or
     * network failures report null.
     */
    private void fetchRemote(String accessToken, final long userId, final Callback<LikeTag> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);

        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(userId));

        String url = AppConfig2.getApiHost() + "/v1/tag/all_lists.json";
        ApiClient.getInstance().get(url, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int receivedTagNumber = data.getInt("received_tag_number");
                        JSONArray items = data.getJSONArray("items");
                        List<LikeTag> list = LikeTagParser.parseTags(items);

                        cache.put(userId, items.toString());
                        callback.onSuccess(list, receivedTagNumber);
                    } else {
                        callback.onError(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                callback.onError(null);
            }
        });

    }

    /**
     * Runs on a pooled worker thread, so the callback methods and the fetchRemote they start run
     * there too. The total is the sum of the cached tags' counts (counts 3 and 2 give 5), which
     * may differ from the server's received_tag_number.
     */
    private void loadCache(final long userId, final Callback<LikeTag> callback) {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                String content = cache.get(userId);
                if (TextUtils.isEmpty(content)) {
                    callback.onError(null);
                } else {
                    try {
                        List<LikeTag> tags = LikeTagParser.parseTags(new JSONArray(content));
                        int n = tags.size();
                        int count = 0;
                        for (int i = 0; i < n; ++i) {
                            LikeTag tag = tags.get(i);
                            count += tag.getCount();
                        }
                        callback.onSuccess(tags, count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(null);
                    }
                }
            }
        });
    }

}
