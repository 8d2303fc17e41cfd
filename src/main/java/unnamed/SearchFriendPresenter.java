/*
 * Drives the contacts list view: the constructor binds itself to the view through setPresenter,
 * start registers on the default EventBus, sets the friend request badge from the model and pushes
 * the contact list, and release unregisters. ChangeEvent codes arriving on the main thread either
 * rerun start or only refresh the list, and every click handler forwards straight to a view
 * navigation method.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFriendPresenter implements ContactsContract2.ContactsPresenter {
    private ContactsContract2.ContactsView view;
    private ContactsDataSource model;

    public SearchFriendPresenter(ContactsContract2.ContactsView view,
            ContactsDataSource model) {
        this.view = view;
        view.setPresenter(this);

        this.model = model;
    }

    @Override
    public void start() {
        // The isRegistered check lets start run again, as it does for event code 12289, without
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        int requestCount = model.getUnreadRequestCount();
        view.setFriendRequestsBadge(requestCount);
        refreshList();
    }

    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Events are delivered on the main thread, so the view calls below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeEvent event) {
        // Code 12289 reruns all of start, badge included; the other listed codes only reload the
        // list, and any other code is ignored.
        switch (event.getCode()) {
            case 12289:
                start();
                break;

            case 4097:
            case 4099:
            case 12290:
            case 12291:
            case 12293:
                refreshList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSearchBarClick() {
        view.openContactsSearch();
    }

    private void refreshList() {
        // The model's list goes to the view unchanged, with no sorting or filtering here.
        List<UserEntity> sortedContacts = model.getContacts();
        view.showContacts(sortedContacts);
    }

    @Override
    public void onSearchForFriendClick() {
        view.openSearchForFriend();
    }

    @Override
    public void onFriendRequestsClick() {
        view.openFriendRequests();
    }

    @Override
    public void onPhoneContactsPermissionGranted() {
        view.openPhoneContacts();
    }

    @Override
    public void onContactClick(UserEntity contact) {
        view.openProfile(contact);
    }

    @Override
    public void onVideoCallClick(UserEntity contact) {
        view.openChat(contact);
    }
}
