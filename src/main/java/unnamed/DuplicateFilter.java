/*
 * Remembers up to the 20 most recent ids for each client-type key and answers whether an id is a
 * repeat. isRtvDuplicate uses key 3 and isMessageDuplicate uses key 2, and both log repeats.
 */
package unnamed;

import android.util.SparseArray;

import java.util.LinkedList;

public class DuplicateFilter extends ImClient2 {
    private SparseArray<LinkedList> recentMessageIds = new SparseArray<>();

    public boolean checkDuplicate(int clientType, long sid) {
        LinkedList<Long> ids = recentMessageIds.get(clientType);
        // The first id seen for a key creates its list and is never a duplicate.
        if (ids == null) {
            ids = new LinkedList<>();
            ids.add(sid);
            recentMessageIds.put(clientType, ids);
            return false;
        }
        if (ids.contains(sid)) {
            return true;
        }
        // The oldest id is dropped once 20 are stored. For example, after ids 1 to 20, adding 21
        // evicts 1, so a later 1 is reported as new.
        if (ids.size() >= 20) {
            ids.removeFirst();
        }
        ids.add(sid);
        return false;
    }

    public boolean isRtvDuplicate(long sid) {
        boolean duplicate = checkDuplicate(3, sid);
        if (duplicate) {
            FileLogger.info("rtv msg duplicate. msgId" + sid);
        }
        return duplicate;
    }

    public boolean isMessageDuplicate(long sid) {
        boolean duplicate = checkDuplicate(2, sid);
        if (duplicate) {
            FileLogger.info("message msg duplicate. msgId" + sid);
        }
        return duplicate;
    }
}
