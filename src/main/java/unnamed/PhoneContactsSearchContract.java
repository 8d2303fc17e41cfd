/*
 * Defines the view and presenter pair for searching phone contacts. Compared with the list
 * contract it has no refresh calls and no error display, but offers the same loading, empty state,
 * invite, follow and row-update operations.
 */
package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.List;

public interface PhoneContactsSearchContract {

    interface UserContactView extends BaseView<UserContactPresenter> {

        void showLoading();

        /**
         * Rows are keyed by user id, as in the list contract.
         */
        void updateContactItem(long userId);

        void showInviteDialog(PhoneContactUserEntity item);

        void openUserProfile(UserEntity user);

        void onUserFollowed(UserEntity user);

        void hideLoading();

        void showEmptyView();

        void showContacts(List<PhoneContactUserEntity> items);

        void sendInvite(PhoneContactUserEntity item, String msg);
    }

    interface UserContactPresenter extends BasePresenter {
        void loadContacts();

        void inviteContact(Context context, PhoneContactUserEntity item);

        void inviteUser(Context context, UserEntity user);

        void followUser(UserEntity userEntity);
    }
}
