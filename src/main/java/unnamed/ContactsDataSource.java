/*
 * Supplies the contact list and the count of unread friend requests.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

public interface ContactsDataSource {

    int getUnreadRequestCount();

    List<UserEntity> getContacts();
}
