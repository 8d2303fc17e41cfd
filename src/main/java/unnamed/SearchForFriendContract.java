/*
 * Pairs the friend search screen's view with its presenter. The presenter receives search text,
 * clear taps, profile taps, friend requests and invite taps. It answers by calling View2 methods
 * that change what is on screen or open another activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.util.List;

/**
 * 搜索好友
 */
public interface SearchForFriendContract {
    interface View2 extends BaseView<Presenter> {
        /**
         * 显示网络错误
         */
        void showNetworkError();

        /**
         * 加载中显示
         */
        void showLoading();

        /**
         * 加载中隐藏
         */
        void hideLoading();

        /**
         * 清除搜索
         */
        void clearSearch();

        /**
         * 显示搜索结果
         */
        void showSearchResults(List<SearchUserEntity> items);

        void showSearchEmpty(String keyword);

        void openProfile(UserEntity sender);

        void openVerifyMessage(UserEntity user);

        /**
         * The userId selects the result row whose add button should change.
         */
        void markFriendRequested(long userId);

        /**
         * Takes the string resource id of an app name, which the fragment formats into its
         * message.
         */
        void showShareNotInstalled(int appNameRes);
    }

    interface Presenter extends BasePresenter {
        void searchUsers(Context context, String text);

        void clearInput();

        void openProfile(Context context, UserEntity user);

        void inviteOnPlatform(InvitePlatform platform, Activity activity);

        void onDestroy();

        void sendFriendRequest(UserEntity user);
    }
}
