package unnamed;

import com.prirara.msg.db.entity.SessionEntity;

import java.util.List;

/**
 * Reads sessions from the SessionManager singleton on every call.
 */
public class SessionDataSourceImpl implements SessionDataSource {

    @Override
    public List<SessionEntity> getSessions() {
        return SessionManager.getInstance().getSessions();
    }
}
