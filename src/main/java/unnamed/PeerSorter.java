/*
 * Sorts the list in place in ascending sort-key order. Negating entity2's comparison with entity
 * gives the same sign as comparing entity with entity2.
 */
package unnamed;

import com.prirara.msg.db.entity.PeerEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeerSorter {
    public static void sort(List<? extends PeerEntity> entities) {
        Collections.sort(entities, new Comparator<PeerEntity>() {
            @Override
            public int compare(PeerEntity entity, PeerEntity entity2) {
                return -entity2.getSortKey().compareTo(entity.getSortKey());
            }
        });
    }
}
