/*
 * Contract for loading and selecting match themes and for reporting users. In ThemeDataManager the
 * two theme loads fill an in-memory list that the position-based selection methods read, and the
 * network calls report back through ResultCallback.
 */
package unnamed;

import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

import java.util.List;

public interface ThemeDataSource {
    List<VideoCallMatchThemeEntity> loadCachedThemes();

    void fetchThemes(String accessToken, ResultCallback<List<VideoCallMatchThemeEntity>> callback);
    void selectThemes(String accessToken, String ids, ResultCallback<String> callback);


    String getSelectedIds();

    void toggleTheme(int position, VideoCallMatchThemeEntity themeEntity);

    VideoCallMatchThemeEntity getTheme(int position);

    int getSelectedCount();

    void reportUser(String accessToken,long accid, int reasonId, ResultCallback<String> callback,String sessionId);

    void fetchReportedUsers(String accessToken,long accid,ResultCallback<List<LikeTag>> callback);

}
