package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.List;

/**
 * Contract between the phone-contacts search screen and its presenter.
 */
public interface UserContactContract {

    interface UserContactView extends BaseView<UserContactPresenter> {
        void showContacts(List<PhoneContactUserEntity> contacts);

        /**
         * Called when there is no network (a toast).
         */
        void showLoading();

        /**
         * Shows the loading dialog.
         */
        void hideLoading();

        void showEmpty();

        void addUserToList(UserEntity user);

        void removeUser(UserEntity user);

        void hideContact(long userId);

        void addContact(PhoneContactUserEntity contact);

        void showInviteSms(PhoneContactUserEntity contact, String errorMsg);
    }

    interface UserContactPresenter extends BasePresenter {
        void stop();

        void inviteUser(Context context, UserEntity user);

        void inviteContact(Context context, PhoneContactUserEntity contact);

        void followUser(UserEntity user);
    }
}
