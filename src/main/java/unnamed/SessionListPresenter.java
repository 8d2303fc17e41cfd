/*
 * Feeds the session list screen. start loads sessions on a worker task, registers an event-bus
 * subscriber and creates a message handler. Session events either add or refresh one row or reload
 * the whole list, and user-sync events refresh user data in the view. Login-state events are
 * turned into delayed handler messages 3, 4 and 5, which handleMessage maps to failure, connecting
 * and connected states in the view. Deletes run per session kind on the worker executor.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionListPresenter implements MessageHandlerCallback, SessionContract.Presenter {

    /**
     * Created in start after the subscriber is registered. The LoginState handlers send numbered
     * messages to it, and handleMessage receives them as its callback.
     */
    protected WeakMessageHandler handler;

    /**
     * Created and registered in start and unregistered in stop; stop before start does nothing.
     */
    private SessionEventSubscriber subscriber;

    private SessionDataSource dataSource;

    private SessionContract.View2 view;

    public SessionListPresenter(SessionDataSource dataSource, SessionContract.View2 view) {
        this.dataSource = dataSource;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadSessions();
        subscriber = new SessionEventSubscriber();
        subscriber.register();

        handler = new WeakMessageHandler(this);
    }

    public void loadSessions() {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Runs on a worker task: the data source's sessions are wrapped by
                // SessionWrapperFactory, then handed to showSessions, which posts the view update.
                List<PeerProfile> sessions = SessionWrapperFactory.create(dataSource.getSessions());
                showSessions(sessions);
            }
        });
    }

    private void showSessions(final List<PeerProfile> sessions) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the empty view. Otherwise the list is made visible
                // first and then filled.
                if (sessions != null && sessions.size() > 0) {
                    view.showContent();
                    view.showSessions(sessions);
                } else {
                    view.showEmptyView();
                }
            }
        });
    }

    @Override
    public void stop() {
        if (subscriber != null) {
            subscriber.unregister();
        }
    }

    @Override
    public void showPopupMenu(View anchorView, final PeerProfile profile) {
        view.showPopupMenu(anchorView, profile);
    }

    @Override
    public void deleteSession(final PeerProfile entity) {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Only kinds 1002 and 1003 are handled: each deletes the session by its label and
                // clears the matching record store. Any other kind is ignored.
                switch (entity.getKind()) {
                    // comment record list
                    case 1002:
                        SessionManager.getInstance().deleteSession(entity.getLabel());
                        MessageDispatcher2.getInstance().clearCommentRecords();
                        break;
                    // meet record list
                    case 1003:
                        SessionManager.getInstance().deleteSession(entity.getLabel());
                        MessageDispatcher2.getInstance().clearMeetRecords();
                        break;
                }
            }
        });
    }

    @Override
    public void onSessionClick(PeerProfile session) {
        // Kinds 0 and 1001 are deleted at once without confirmation. Kinds 1002 and 1003 go
        // through the dialog, whose confirm calls deleteSession. Other kinds do nothing.
        switch (session.getKind()) {
            // chat session or friend request list
            case 0:
            case 1001:
                SessionManager.getInstance().deleteSession(session.getLabel());
                break;
            // comment or meet record list: ask before deleting
            case 1002:
            case 1003:
                view.showDeleteDialog(session);
                break;
            default:
                break;
        }
    }

    // message 3: connect failed, 4: connecting, 5: connected
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginState event) {
        // A disconnect cancels a pending message 4 and schedules 3 two seconds later. If BEGIN or
        // ING arrives within those 2000ms, 3 is removed and 4 sent at once, so the connecting text
        // shows instead of the failure. SUCCESS removes both and sends 5, which hides the bar.
        switch (event) {
            case REMOTE_LOGIN_PROCESS_SERVER_DISCONNECT:
                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(3, 2000L);
                break;
            case REMOTE_LOGIN_PROCESS_BEGIN:
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(4, 0L);
                break;
            case REMOTE_LOGIN_PROCESS_ING:
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(4, 0L);
                break;
            case REMOTE_LOGIN_PROCESS_SUCCESS:
                handler.removeMessages(3);
                handler.removeMessages(4);
                handler.sendEmptyMessage(5);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each message number maps to one view state, and unknown numbers are ignored.
        switch (msg.what) {
            case 3:
                showConnectFailed();
                break;
            case 4:
                showNetworkStatus();
                break;
            case 5:
                showConnectingStatus();
                break;
            default:
                break;
        }
    }

    private void showConnectingStatus() {
        view.showConnectingStatus();
    }

    private void showNetworkStatus() {
        view.showNetworkStatus();
    }

    private void showConnectFailed() {
        view.showConnectFailed();
    }

    /**
     * A non-static inner class, so its handlers reach the presenter's view, handler and
     * loadSessions. The private constructor leaves the presenter as its only creator.
     */
    public class SessionEventSubscriber extends BusRegistrant {

        private SessionEventSubscriber() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ChangeEvent event) {
            switch (event.getCode()) {
                // user info sync results
                case 4097:
                case 12290:
                case 12291:
                    UserEntity entity = event.getUser();
                    view.refreshUser(entity);
                    break;
                // A friend-accepted sync is only logged; the list is not changed.
                case 12293:
                    FileLogger.debug("SessionPresenter", "SYNC_FRIEND_ACCEPTED_SUCCESS");
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SessionEvent event) {
            switch (event) {
                case SESSION_ITEM_UPDATE_TO_TOP:
                    // A null session is skipped. Otherwise the wrapped row goes to
                    // view.addSession, which places it through the adapter's updateSession.
                    SessionEntity session = event.getSession();
                    if (session != null) {
                        PeerProfile wrapper = SessionWrapperFactory.create(session);
                        view.addSession(wrapper);
                    }
                    break;
                case RECENT_SESSION_LIST_UPDATE_ALL:
                case DELETE_SUCCESS:
                    FileLogger.debug("SessionPresenter", "RECENT_SESSION_LIST_UPDATE_ALL");
                    // Both a full list update and a successful delete reload every session from
                    // the data source on a worker task.
                    loadSessions();
                    break;
                case SESSION_RESET_UNREAD_COUNT:
                    FileLogger.debug("SessionPresenter", "updateSessionCount");
                    // Resetting an unread count reloads the list so the row shows the new count.
                    loadSessions();
                    break;
                case SESSION_ITEM_UPDATE:
                    SessionEntity item = event.getSession();
                    // A null session is skipped; after this case control falls into default, which
                    // does nothing.
                    if (item != null) {
                        PeerProfile profile = SessionWrapperFactory.create(item);
                        view.updateSession(profile);
                    }
                default:
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LoginState event) {
            // Mirrors the presenter's own LoginState handler and uses the same message numbers and
            // 2000ms delay.
            switch (event) {
                case REMOTE_LOGIN_PROCESS_SERVER_DISCONNECT:
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(3, 2000L);
                    break;
                case REMOTE_LOGIN_PROCESS_BEGIN:
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(4, 0L);
                    break;
                case REMOTE_LOGIN_PROCESS_ING:
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(4, 0L);
                    break;
                case REMOTE_LOGIN_PROCESS_SUCCESS:
                    handler.removeMessages(3);
                    handler.removeMessages(4);
                    handler.sendEmptyMessage(5);
                    break;
            }
        }
    }
}
