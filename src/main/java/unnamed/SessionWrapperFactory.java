/*
 * Turns stored SessionEntity records into PeerProfile wrappers chosen by session type, for the
 * session list to show. Unknown types produce null.
 */
package unnamed;

import com.prirara.msg.db.entity.SessionEntity;
import com.renvozo.uue.app.home.session.entity.CommentSessionEntityWrapper;
import com.renvozo.uue.app.home.session.entity.InvitationSessionEntityWrapper;
import com.renvozo.uue.app.home.session.entity.MeetSessionEntityWrapper;
import com.renvozo.uue.app.home.session.entity.SingleSessionEntityWrapper;

import java.util.ArrayList;
import java.util.List;

public class SessionWrapperFactory {

    public static PeerProfile create(SessionEntity sessionEntity) {
        PeerProfile sessionWrapper = null;

        // Types 0, 1001, 1003 and 1002 each get their own wrapper class; any other type returns
        // null.
        switch (sessionEntity.getSessionType()) {
            case 0:
                sessionWrapper = new SingleSessionEntityWrapper(sessionEntity);
                break;

            case 1001:
                sessionWrapper = new InvitationSessionEntityWrapper(sessionEntity);
                break;

            case 1003:
                sessionWrapper = new MeetSessionEntityWrapper(sessionEntity);
                break;

            case 1002:
                sessionWrapper = new CommentSessionEntityWrapper(sessionEntity);
                break;

            default:
                break;
        }

        return sessionWrapper;
    }


    public static List<PeerProfile> create(List<SessionEntity> sessionEntities) {
        List<PeerProfile> sessionWrappers = null;

        // A null or empty input gives null, not an empty list.
        if (sessionEntities != null && sessionEntities.size() != 0) {
            sessionWrappers = new ArrayList<>();

            for (SessionEntity sessionEntity : sessionEntities) {
                PeerProfile sessionWrapper = SessionWrapperFactory.create(sessionEntity);
                // Null results are added as they are, so [type 0, type 5] gives [single wrapper,
                // null]; SessionAdapter shows such nulls as unknown sessions.
                sessionWrappers.add(sessionWrapper);
            }
        }
        return sessionWrappers;
    }

}
