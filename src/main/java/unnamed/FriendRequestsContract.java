package unnamed;

import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.List;

/**
 * Contract between the friend-requests screen and its presenter.
 */
public interface FriendRequestsContract {

    interface View extends BaseView<Presenter> {
        void showRequests(List<InvitationEntity> requests);

        void showEmpty();

        void showError(String message);
    }

    interface Presenter extends BasePresenter {
        void stop();

        void accept(InvitationEntity request);
    }
}
