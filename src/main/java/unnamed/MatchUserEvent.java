/*
 * Typed event carrying match data: a list of LikeTag users with a session id, and a single
 * UserEntity. All three fields start null and are filled through setters after create().
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

public class MatchUserEvent extends TypedItem {

    private List<LikeTag> users;
    private String sessionId;

    public List<LikeTag> getUsers() {
        return users;
    }

    public void setUsers(List<LikeTag> users) {
        this.users = users;
    }

    private UserEntity user;

    public MatchUserEvent(int type) {
        super(type);
    }

    public static MatchUserEvent create(int type) {
        return new MatchUserEvent(type);
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public UserEntity getUser() {
        return user;
    }

}
