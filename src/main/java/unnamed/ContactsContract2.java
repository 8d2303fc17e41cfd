/*
 * Defines the contract between the contacts screen and its presenter. The presenter receives taps
 * and the phone-contacts permission grant from the view, and the view exposes navigation, the
 * contact list and the friend-request badge for the presenter to drive.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

/**
 * 通讯录契约类
 */

public interface ContactsContract2 {

    interface ContactsPresenter extends BasePresenter {

        void release();

        void onVideoCallClick(UserEntity user);

        void onSearchBarClick();

        void onSearchForFriendClick();

        void onFriendRequestsClick();

        void onPhoneContactsPermissionGranted();

        void onContactClick(UserEntity user);
    }

    interface ContactsView extends BaseView<ContactsPresenter> {

        void openSearchForFriend();

        void openFriendRequests();

        void openPhoneContacts();

        void openContactsSearch();

        void openProfile(UserEntity user);

        void openChat(UserEntity user);

        void showContacts(List<UserEntity> contacts);

        void setFriendRequestsBadge(int count);
    }
}
