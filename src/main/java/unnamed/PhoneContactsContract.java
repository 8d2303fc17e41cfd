/*
 * Defines the view and presenter pair for the phone contact list. The presenter loads and
 * refreshes contacts and handles invite and follow actions, while the view shows contacts,
 * loading, refresh, empty and error states and updates single rows.
 */
package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.List;

public interface PhoneContactsContract {

    interface PhoneContactView extends BaseView<PhoneContactPresenter> {

        void showLoading();

        void showContacts(List<PhoneContactUserEntity> phoneContactUserEntities);

        void hideLoading();

        void showEmptyView();

        void startRefreshing();

        void stopRefreshing();

        /**
         * Rows are identified by user id, the same key the adapters' updateContactStatus searches
         * on.
         */
        void updateContactItem(long userId);

        void showInviteDialog(PhoneContactUserEntity item);

        void openUserProfile(UserEntity user);

        void onUserFollowed(UserEntity user);

        void showError(String msg);

        void sendInvite(PhoneContactUserEntity item, String msg);
    }

    interface PhoneContactPresenter extends BasePresenter {
        void loadContacts();

        void refreshContacts();

        void inviteContact(Context context, PhoneContactUserEntity item);

        void inviteUser(Context context, UserEntity user);

        void followUser(UserEntity userEntity);
    }
}
