/*
 * Declares the presenter and view pair for the matching screen. The presenter takes match
 * requests, cancellation, stop and release calls, and loaded users. The view renders the searching
 * state, a matched user, a user list with its session id, errors, the time-limit notice and RTV
 * operation entities.
 */
package unnamed;

import com.prirara.msg.webcam.entity.RtvOperationEntity;

import java.util.List;

public interface MatchContract {

    interface MatchPresenter extends BasePresenter {
        void release();

        void cancelMatch();

        void onMatchRequested();

        /** Starts matching once the theme guide has been seen. */
        void showSearching();

        void stop();

        void onUsersLoaded(List<LikeTag> users);
    }

    interface MatchView extends BaseView<MatchPresenter> {

        void dismissDialog2();

        void release();

        void showRtvOperation(RtvOperationEntity rtvEntity);

        void showSearching();


        void showMatchedUser(long uid, String url);

        void showUsers(List<LikeTag> users,String sessionId);

        void showError(String message);


        void showTimeLimitNotOpen();

        void cancelMatch();

        void start();

        void stop();

        /**
         * These two queries let a caller check the view's state before pushing an update to it.
         */
        boolean isVisibleToUser();

        boolean isActive();
    }
}
