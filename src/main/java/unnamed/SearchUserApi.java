/*
 * Searches users by keyword on the API host and turns the JSON reply into SearchUserEntity results
 * for a SearchCallback. The request is a GET to the search path, with the access token as a header
 * and the keyword as a parameter. A reply ends in one callback call: success with the list, or an
 * error with the server message or the JSON parser's message. A transport failure reports the
 * exception's message instead.
 */
package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户
 */
public class SearchUserApi implements SearchUserRepository {
    @Override
    public void searchUsers(Context context, String accessToken, String keyword, final SearchCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);

        final String requestUrl = AppConfig2.getApiHost() + "/v1/search/user.json";
        ApiClient.getInstance().get(requestUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt throws when error_code is missing, and the catch turns that into a
                    // search error.
                    int error = obj.getInt("error_code");
                    if (error == 0) {
                        JSONArray items = obj.getJSONObject("data").getJSONArray("items");
                        final int size = items.length();
                        List<SearchUserEntity> results = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            JSONObject item = items.getJSONObject(i);
                            UserEntity user = UserJsonParser.parseUser(item);
                            // Items the parser returns as null are skipped, so the results can be
                            // shorter than the items array. For example, three items with one
                            // rejected give two results.
                            if (user != null) {
                                final SearchUserEntity searchUser = new SearchUserEntity(user);
                                // A missing friend_relation throws and fails the whole search, not
                                // just this item.
                                int relation = item.getInt("friend_relation");
                                // A server relation of 3 is stored as 1, which SearchResultAdapter
                                // draws as an enabled add button. Every other value passes through
                                // unchanged.
                                if (relation == 3) {
                                    relation = 1;
                                }
                                searchUser.setRelevance(relation);
                                results.add(searchUser);
                            }
                        }
                        callback.onSearchSuccess(results);
                    } else {
                        callback.onSearchError(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing data or items object, reports the parser's
                    // message instead of any results.
                    callback.onSearchError(e.getLocalizedMessage());
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception exception) {
                callback.onSearchError(exception.getLocalizedMessage());
            }
        });
    }
}
