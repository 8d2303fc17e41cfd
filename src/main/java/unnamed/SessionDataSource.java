/*
 * Supplies the stored SessionEntity records for the session list.
 */
package unnamed;

import com.prirara.msg.db.entity.SessionEntity;

import java.util.List;

public interface SessionDataSource {

    List<SessionEntity> getSessions();

}
