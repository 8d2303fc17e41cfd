/*
 * Declares the contact operations: loading contacts for a user, updating one contact's relation,
 * and sending an SMS invite.
 */
package unnamed;

import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.List;

public interface PhoneContactDataSource {

    List<PhoneContactUserEntity> getContacts(long userId);

    void setRelation(long userId, int flag);

    void inviteBySms(String accessToken, PhoneContactUserEntity contact, PhoneContactRepository.InviteCallback callback);
}
