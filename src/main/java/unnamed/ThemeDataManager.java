/*
 * Theme data source that calls ThemeApi, parses its JSON replies and keeps the latest theme list
 * in memory for selection. loadCachedThemes and fetchThemes both replace themeEntities.
 * fetchThemes also writes a non-empty items array to CommonPreferences, which is where
 * loadCachedThemes reads from. getTheme, toggleTheme, getSelectedIds and getSelectedCount all work
 * on that shared list, so one load must succeed before they mean anything. Most replies share one
 * envelope: error_code 0, or no error_code at all, means success, and any other code reports the
 * msg field.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDataManager implements ThemeDataSource {

    /**
     * Used as the FileLogger tag for every message logged here.
     */
    private String tag = "RandomVideoCallDataManager";
    /**
     * Shared selection state. It starts empty, is replaced by each successful load, and
     * toggleTheme changes its entries in place.
     */
    private List<VideoCallMatchThemeEntity> themeEntities = new ArrayList<>();

    @Override
    public List<VideoCallMatchThemeEntity> loadCachedThemes() {
        String jsonString = CommonPreferences.getRandomCallVideoTopicList();
        // Returns null, not an empty list, when nothing is cached or the cached text is not a
        // valid JSON array; themeEntities keeps its old value in both cases.
        if (!TextUtils.isEmpty(jsonString)) {
            FileLogger.debug(tag, jsonString);
            try {
                JSONArray itemsJson = new JSONArray(jsonString);
                themeEntities = parseThemes(itemsJson);
                return themeEntities;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void fetchThemes(String accessToken, final ResultCallback<List<VideoCallMatchThemeEntity>> callback) {
        ThemeApi.fetchThemeLists(accessToken, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                FileLogger.debug(tag, "response: " + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.optInt("error_code");
                    // optInt gives 0 when error_code is missing, so a body without it is treated
                    // as success.
                    if (code == 0) {
                        // getJSONObject throws when data is absent. That exception is printed
                        // and reaches onError with an empty message.
                        JSONObject dataJson = responseJson.getJSONObject("data");
                        JSONArray itemsJson = dataJson.optJSONArray("items");
                        // When items is absent, onError runs with an empty message.
                        if (itemsJson != null) {
                            themeEntities = parseThemes(itemsJson);
                            // The callback gets the new list before it is cached. An empty items
                            // array still reaches onSuccess as an empty list but is not written to
                            // preferences, so an earlier cached list survives.
                            callback.onSuccess(themeEntities);
                            if (themeEntities != null && themeEntities.size() > 0) {
                                CommonPreferences.setRandomCallVideoTopicList(itemsJson.toString());
                            }
                        } else {
                            callback.onError("");
                        }
                    } else {
                        String msg = responseJson.optString("msg");
                        callback.onError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FileLogger.debug(tag, "error" + e.toString());
                // A transport failure reaches onError with an empty message; the exception goes
                // only to the log.
                callback.onError("");
            }
        });
    }

    /**
     * Entries that are not objects, or that fromJson turns into null, are skipped, so the result
     * can be shorter than the array: three items with one non-object give two themes.
     */
    private List<VideoCallMatchThemeEntity> parseThemes(JSONArray itemsJson) {
        if (itemsJson == null) {
            return null;
        }
        // parse entities;
        List<VideoCallMatchThemeEntity> themeEntities = new ArrayList<>();
        for (int i = 0; i < itemsJson.length(); i++) {
            JSONObject itemJson = itemsJson.optJSONObject(i);
            if (itemJson != null) {
                VideoCallMatchThemeEntity themeEntity = VideoCallMatchThemeEntity.fromJson(itemJson);
                if (themeEntity != null) {
                    themeEntities.add(themeEntity);
                }
            }
        }
        return themeEntities;

    }


    @Override
    public void selectThemes(String accessToken, String ids, final ResultCallback<String> callback) {
        ThemeApi.selectThemes(accessToken, ids, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleSimpleResponse(response, callback);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError("");
            }
        });
    }

    /**
     * error_code 0 or absent gives onSuccess(""). Any other code gives onError with the "msg"
     * field. An unparseable body gives onError("").
     */
    private void handleSimpleResponse(String response, ResultCallback<String> callback) {
        try {
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.optInt("error_code");
            if (code == 0) {
                callback.onSuccess("");
            } else {
                String msg = responseJson.optString("msg");
                callback.onError(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("");
        }
    }

    /**
     * Works like handleSimpleResponse, but failure goes to onFailure with the server's error_code,
     * and the separate error field is logged. When the body does not parse, the stack trace is
     * printed and no callback runs.
     */
    private void handleJoinResponse(String response, ResultProgressCallback<String> callback) {
        try {
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.optInt("error_code");
            if (code == 0) {
                callback.onSuccess("");
            } else {
                String errorMsg = responseJson.optString("error");
                FileLogger.debug(tag, "join match failed" + errorMsg);
                String msg = responseJson.optString("msg");
                callback.onFailure(msg, code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void joinMatch(String accessToken, final ResultProgressCallback<String> callback) {
        ThemeApi.startMatch(accessToken, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleJoinResponse(response, callback);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FileLogger.debug(tag, "join match failed" + e.toString());
                // A transport failure reaches onFailure with an empty message and code 0.
                callback.onFailure("", 0);
            }
        });
    }

    public void quitMatch(String accessToken, final ResultCallback<String> callback) {
        ThemeApi.quitMatch(accessToken, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleSimpleResponse(response, callback);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FileLogger.debug(tag, "join match failed" + e.toString());
                callback.onError("");
            }
        });

    }

    @Override
    public String getSelectedIds() {
        // Joins the selected theme ids in list order, with commas only between them: selected ids
        // 3 and 7 give "3,7", and no selection gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < themeEntities.size(); i++) {
            VideoCallMatchThemeEntity entity = themeEntities.get(i);
            if (entity.isSelected()) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(entity.getThemeId());
                } else {
                    stringBuilder.append("," + entity.getThemeId());
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void toggleTheme(int position, VideoCallMatchThemeEntity themeEntity) {
        VideoCallMatchThemeEntity entity = themeEntities.get(position);
        // The new state is the opposite of the passed entity's flag, not the stored one's, and it
        // is written to the stored entity at position. When both are the same object this is a
        // plain toggle.
        entity.setSelected(!themeEntity.isSelected());
    }

    @Override
    public VideoCallMatchThemeEntity getTheme(int position) {
        // position must lie within the current list, or get throws.
        return themeEntities.get(position);
    }

    @Override
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < themeEntities.size(); i++) {
            if (themeEntities.get(i).isSelected()) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public void fetchReportedUsers(String accessToken, long accid, final ResultCallback<List<LikeTag>> callback) {
        // Reads data.items from the can_create_lists reply and turns it into LikeTag users through
        // LikeTagParser.
        ThemeApi.checkCanCreateLists(accessToken, accid, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.optInt("error_code");
                    if (code == 0) {
                        JSONObject dataJson = responseJson.getJSONObject("data");
                        // Unlike fetchThemes, items is required here. getJSONArray throws when it
                        // is missing, and the exception is printed and reaches onError.
                        JSONArray itemsJson = dataJson.getJSONArray("items");
                        List<LikeTag> users = LikeTagParser.parseTags(itemsJson);
                        callback.onSuccess(users);
                    } else {
                        String msg = responseJson.optString("msg");
                        callback.onError(msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("");
                }

            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FileLogger.debug(tag, " report user failed" + e.toString());
                callback.onError("");
            }
        });

    }


    @Override
    public void reportUser(String accessToken, long accid, int reasonId, final ResultCallback<String> callback, String sessionId) {
        // sessionId is the last parameter of this method but the second of ThemeApi.reportUser;
        // the order changes when it is passed on.
        ThemeApi.reportUser(accessToken, sessionId, accid, reasonId, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleSimpleResponse(response, callback);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FileLogger.debug(tag, " report user failed" + e.toString());
                callback.onError("");
            }
        });
    }

    /**
     * Sends the chosen tag ids for a user within a session. It is not part of ThemeDataSource, and
     * neither are joinMatch and quitMatch, so callers need the concrete class to reach them.
     */
    public void markUser(String accessToken, long accid, String tagIds, String sessionId, final ResultCallback<String> callback) {
        ThemeApi.createTags(accessToken, accid, tagIds, sessionId, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleSimpleResponse(response, callback);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FileLogger.debug(tag, " mark  user failed" + e.toString());
                callback.onError("");
            }
        });

    }


}
