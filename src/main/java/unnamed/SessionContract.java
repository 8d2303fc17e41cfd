package unnamed;

import android.view.View;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

/**
 * Contract between the home session list and its presenter.
 */
public interface SessionContract {

    interface Presenter extends BasePresenter {
        void stop();

        void deleteSession(PeerProfile session);

        void onSessionClick(PeerProfile session);

        void showPopupMenu(View anchorView, PeerProfile profile);
    }

    /**
     * Screen side of the session list. showSessions replaces the whole list; addSession moves a
     * session to the top, updateSession redraws it in place, removeSession(key) marks it read.
     */
    interface View2 extends BaseView<Presenter> {
        void showSessions(List<PeerProfile> sessions);

        void showContent();

        void showEmptyView();

        void addSession(PeerProfile session);

        void updateSession(PeerProfile session);

        void removeSession(String sessionKey);

        void refreshUser(UserEntity user);

        void showConnectingStatus();

        void showNetworkStatus();

        void showConnectFailed();

        void showPopupMenu(View anchorView, PeerProfile profile);

        void showDeleteDialog(PeerProfile session);
    }
}
