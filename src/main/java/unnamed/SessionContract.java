package unnamed;

import android.support.annotation.WorkerThread;
import android.view.View;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

public interface SessionContract {

    interface Presenter extends BasePresenter {
        void loadSessions();

        void onItemClick(View view, SessionWrapper session);

        void onItemLongClick(SessionWrapper session);

        /**
         * Marked WorkerThread: callers must invoke it off the main thread.
         */
        @WorkerThread
        void updateSession(SessionWrapper wrapper);

    }

    /**
     * Screen side of the session list. showSessions replaces the whole list, while showSession and
     * refreshSession handle a single entry.
     */
    interface View2 extends BaseView<Presenter> {
        void showOffline();

        void removeSession(SessionWrapper wrapper);

        void updateUser(UserEntity user);

        void showSessions(List<SessionWrapper> wrappers);

        void showSession(SessionWrapper wrapper);

        void showError(String message);

        void showLoading();

        void hideLoading();

        void hideRefresh();

        void showEmpty();

        void refreshSession(SessionWrapper wrapper);

        void showItemMenu(View view, SessionWrapper wrapper);
    }

}
