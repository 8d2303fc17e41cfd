package unnamed;

import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend requests received: the pending invitations kept by ContactManager, accepting one,
 * and telling the server they were read.
 */
public class FriendRequestsModel {

    public List<InvitationEntity> getRequests() {
        return ContactManager.getInstance().getInvitations();
    }

    /**
     * Answers through ChangeEvent 12291 (accepted) or 12292 (failed).
     */
    public void accept(long userId) {
        ContactManager.getInstance().deleteFriend(userId);
    }

    /**
     * Marks the requests read here (the friend-request session's unread count goes to 0) and on
     * the server.
     */
    public void markRead(String accessToken) {
        DbManager.getInstance().markInvitationsRead();
        SessionManager.getInstance().resetInvitationUnread();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        ApiClient.getInstance().post(ApiUrls.receiveReadUrl, headers, new HashMap<String, String>(),
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }
}
