/*
 * Abstracts the user search: a caller passes a token and a keyword and gets results or an error
 * message back through SearchCallback.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.util.List;

/**
 * 搜索
 */
public interface SearchUserRepository {
    void searchUsers(Context context, String token, String keyword, SearchCallback callback);

    interface SearchCallback {
        void onSearchSuccess(List<SearchUserEntity> results);

        void onSearchError(String error);
    }
}
