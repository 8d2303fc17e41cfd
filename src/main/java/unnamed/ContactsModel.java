/*
 * Loads contacts from ContactManager, passes them to PeerSorter.sort, then moves every entry whose
 * initial is "#" to the end, keeping their order.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class ContactsModel implements ContactsDataSource {

    @Override
    public int getUnreadRequestCount() {
        return ContactManager.getInstance().getUnreadCount();
    }

    @Override
    public List<UserEntity> getContacts() {
        List<UserEntity> contacts = ContactManager.getInstance().getContactList();
        PeerSorter.sort(contacts);
        List<UserEntity> newContacts = new ArrayList<>(contacts);
        // move "#" entries to the end
        for (UserEntity entity : contacts) {
            // The loop reads the original list while editing the copy, so the list being looped
            // over never changes; for [#x, A, #y, B] the copy ends as [A, B, #x, #y].
            if (entity.getInitialLetter().equals("#")) {
                newContacts.remove(entity);
                newContacts.add(entity);
            }
        }

        return newContacts;
    }
}
