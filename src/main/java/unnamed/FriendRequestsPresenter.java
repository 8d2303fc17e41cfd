package unnamed;

import com.prirara.msg.relation.entity.InvitationEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Lists the friend requests, accepts them, and reloads when a request arrives (12289) or an
 * acceptance succeeds (12291) or fails (12292).
 */
public class FriendRequestsPresenter implements FriendRequestsContract.Presenter {

    private final FriendRequestsContract.View view;
    private final FriendRequestsModel model;

    public FriendRequestsPresenter(FriendRequestsContract.View view, FriendRequestsModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadRequests();
        model.markRead(UserManager.getInstance().getAccessToken());
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void accept(InvitationEntity request) {
        model.accept(request.getUserId());
    }

    private void loadRequests() {
        List<InvitationEntity> requests = model.getRequests();
        if (requests == null || requests.isEmpty()) {
            view.showEmpty();
        } else {
            view.showRequests(requests);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeEvent event) {
        switch (event.getCode()) {
            case 12289:
            case 12291:
                loadRequests();
                break;
            case 12292:
                view.showError(event.getText());
                loadRequests();
                break;
            default:
                break;
        }
    }
}
