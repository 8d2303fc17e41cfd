/*
 * Pairs the animation list screen's view and presenter. The presenter receives clicks, user
 * gestures, retry, paging and lifecycle events. The view exposes the loading, empty, error and
 * content states and the user-related displays it can show.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.view.View;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

public interface AnimationListContract {

    /**
     * BaseView is parameterised with the presenter type, tying each view to this contract's
     * presenter.
     */
    interface AnimationListView extends BaseView<AnimationListPresenter> {

        void showContent();

        /**
         * Methods marked AnyThread may be called from any thread; the unmarked ones, like
         * showContent, carry no such mark.
         */
        @AnyThread
        void showLoading();

        @AnyThread
        void hideLoading();

        @AnyThread
        void showEmpty();

        @AnyThread
        void showError();

        @AnyThread
        void dismissLoadingDialog();

        void showProgress();

        void hideProgress();

        void showTabIndex(int tabIndex);

        void showAnimationId(long animationId);

        void showAnimation(AnimationEntity data);

        void showOverlay(View backgroundView);

        void hideOverlay();

        void showAvatar(UAvatarEntity avatar, boolean isSender);

        void showFollowState(UserEntity user);

        void showAddUser(UserEntity user);

        void showEditUser(UserEntity user);

        void showRemoveUser(UserEntity user);

        void showUser(UserEntity user);

        void clearList();

        void refreshList();

        void scrollToTop();
    }

    interface AnimationListPresenter extends BasePresenter {

        void onViewClick(View view);

        void onUserAction(Context activity, UserEntity user);

        void onUserLongClick(Context activity, UserEntity user);

        void onRetry();

        void onLoadMore();

        void onStart(Context context);

        void onResume();

        void onPause();

        void onDestroy();

    }

}
