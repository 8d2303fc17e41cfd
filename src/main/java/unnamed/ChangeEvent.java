/*
 * Carries one change notification: a numeric code fixed at creation, plus an optional user,
 * invitation, text and long extra filled in through setters. Fields left unset stay null or 0.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.relation.entity.InvitationEntity;

public class ChangeEvent {
    private int code;
    private UserEntity user;
    private String text;
    private InvitationEntity invitation;
    private long extra;

    /**
     * This is the only way to build one, because the constructor is private; the code cannot be
     * changed afterwards.
     */
    public static ChangeEvent create(int code) {
        return new ChangeEvent(code);
    }

    private ChangeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public InvitationEntity getInvitation() {
        return invitation;
    }

    public void setInvitation(InvitationEntity invitation) {
        this.invitation = invitation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }
}
