/*
 * Implements ProfileDataSource against the server through UserManager and ApiClient. For tags, it
 * also keeps a per-user local copy in UserPreferences. Server replies are JSON objects whose
 * error_code of 0 means success and whose data field carries the payload; any other code is passed
 * on as the msg text. fetchReceivedTags answers from the local copy and from the network, so its
 * callback can run twice. A successful network reply overwrites the local copy for the next
 * launch.
 */
package unnamed;

import android.text.TextUtils;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.entity.MyUserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRemoteDataSource implements ProfileDataSource {

    @Override
    public void fetchCurrentUser(String accessToken, final ResultCallback<UserEntity> callback) {
        UserManager.requestAccountInfo(accessToken, new SuccessCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("error_code");
                    // On success the parsed user is saved through UserManager before the callback
                    // runs, so later UserManager reads see the new data.
                    if (code == 0) {
                        JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                        MyUserEntity user = UserEntityParser.parseUserEntity(dataJsonObj);
                        // 缓存我的账号信息
                        UserManager.getInstance().saveUserEntity(user);
                        callback.onSuccess(user);
                    } else {
                        // optString returns an empty string when msg is absent, so the caller
                        // receives "" rather than null.
                        callback.onError(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON and transport failures both report a null message, which
                    // callers replace with their own generic text.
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
    public void fetchReceivedTags(String accessToken, final long userId, final ListCallback<LikeTag> callback) {
        // Load from cache.
        loadCachedTags(userId, callback);

        Map<String, String> header = new HashMap<>();
        header.put("Access-Token", accessToken);
        HashMap<String, String> parameter = new HashMap<>();
        ApiClient.getInstance().get(AppConfig2.getApiHost() + "/v1/tag/received.json",
                header,
                parameter,
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(final String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("error_code") == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray array = data.getJSONArray("items");
                                List<LikeTag> tags = LikeTagParser.parseTags(array);
                                // The raw items array is stored, not the parsed tags, and only
                                // after a successful reply; failures leave the previous copy in
                                // place.
                                cacheTags(userId, array.toString());
                                callback.onSuccess(tags);
                            } else {
                                callback.onError(jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError((String) null);
                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        callback.onError((String) null);
                    }
                }
        );
    }

    @Override
    public void updateBirthday(String accessToken, long birthday, ResultCallback<MyUserEntity> callback) {
        // Only the birthday is sent; null nickname and null other fields leave them out of the
        // update.
        UserManager.updateAccount(accessToken,
                null /* nickname */,
                null,
                null,
                null,
                birthday,
                callback);
    }

    private void cacheTags(long userId, String tagsJsonArray) {
        UserPreferences.setLikesTagInfo(userId, tagsJsonArray);
    }

    private void loadCachedTags(final long userId, final ListCallback<LikeTag> callback) {
        ThreadPoolTaskExecutor.getInstance().post(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                String tagsStr = UserPreferences.getLikesTagInfo(userId);
                // A missing or empty cache produces no callback. A corrupt cache is logged and
                // likewise produces no callback, leaving the network reply to answer.
                if (!TextUtils.isEmpty(tagsStr)) {
                    try {
                        JSONArray tagsJsonArray = new JSONArray(tagsStr);
                        List<LikeTag> tags = LikeTagParser.parseTags(tagsJsonArray);
                        callback.onSuccess(tags);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
