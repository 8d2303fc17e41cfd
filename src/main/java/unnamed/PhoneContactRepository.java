/*
 * Adds the operations that fill the contact list, reading the device address book and syncing it
 * with the server, plus the callbacks that report sync and invite results.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.List;

public interface PhoneContactRepository extends PhoneContactDataSource {

    List<PhoneContactUserEntity> readPhoneContacts(Context applicationContext);

    void syncContacts(long userId, String accessToken, List<PhoneContactUserEntity> contacts, ContactsCallback callback);

    interface ContactsCallback {
        void onContactsLoaded(List<PhoneContactUserEntity> contacts);

        void onError(String errorMsg);
    }

    interface InviteCallback {
        void onInviteSent(PhoneContactUserEntity contact);

        void onInviteFailed(PhoneContactUserEntity contact, String errorMsg);
    }

}
