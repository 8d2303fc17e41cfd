/*
 * Models an invitation as a UserEntity profile plus the invitation's message id, reason, time,
 * source type, deleted flag and read flag. The full constructor fills the inherited fields
 * directly and leaves the rest at their defaults. Parceling writes the UserEntity part first and
 * then these six fields, and this class's own CREATOR rebuilds the subclass.
 */
package com.prirara.msg.relation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.msg.db.entity.UserEntity;

public class InvitationEntity extends UserEntity {

    /**
     * A field of its own, separate from the inherited id and userId.
     */
    private long msgId;

    private String reason;
    private long invitedAt;
    private int sourceType;
    /**
     * An int flag rather than a boolean; the Parcel code keeps it as an int.
     */
    private int isDeleted;
    private boolean isReaded;

    public InvitationEntity() {

    }

    /**
     * arAvatar, birthday, mobile, initial, location and ext are not set here and keep their
     * defaults. In particular initial stays null, so getInitialLetter needs setInitial to be
     * called first.
     */
    public InvitationEntity(Long id, long msgId, long userId, String displayName,
            String nickname, String peerKey, int gender, String reason, long invitedAt,
            Integer status, int sourceType, int isDeleted, boolean isReaded) {
        this.id = id;
        this.msgId = msgId;
        this.userId = userId;
        this.displayName = displayName;
        this.nickname = nickname;
        this.peerKey = peerKey;
        this.gender = gender;
        this.reason = reason;
        this.invitedAt = invitedAt;
        this.status = status;
        this.sourceType = sourceType;
        this.isDeleted = isDeleted;
        this.isReaded = isReaded;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getInvitedAt() {
        return invitedAt;
    }

    public void setInvitedAt(long invitedAt) {
        this.invitedAt = invitedAt;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // Lists this class's fields and the UserEntity fields, but not userId, displayName or
        // peerKey.
        return "InvitationEntity{" +
                "msgId=" + msgId +
                ", reason='" + reason + '\'' +
                ", invitedAt=" + invitedAt +
                ", sourceType=" + sourceType +
                ", isDeleted=" + isDeleted +
                ", id=" + id +
                ", isReaded=" + isReaded +
                ", nickname='" + nickname + '\'' +
                ", arAvatar='" + arAvatar + '\'' +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", status=" + status +
                ", mobile='" + mobile + '\'' +
                ", initial='" + initial + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", location='" + location + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes the PeerEntity and UserEntity parts first. These six must follow
        // in the same order in which the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.msgId);
        dest.writeString(this.reason);
        dest.writeLong(this.invitedAt);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.isDeleted);
        dest.writeByte(this.isReaded ? (byte) 1 : (byte) 0);
    }

    protected InvitationEntity(Parcel in) {
        super(in);
        this.msgId = in.readLong();
        this.reason = in.readString();
        this.invitedAt = in.readLong();
        this.sourceType = in.readInt();
        this.isDeleted = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 written.
        this.isReaded = in.readByte() != 0;
    }

    /**
     * Hides UserEntity.CREATOR, so a parcel of this type is rebuilt with the six extra fields;
     * UserEntity's creator would read only the base part.
     */
    public static final Parcelable.Creator<InvitationEntity> CREATOR = new Parcelable.Creator<InvitationEntity>() {
        @Override
        public InvitationEntity createFromParcel(Parcel source) {
            return new InvitationEntity(source);
        }

        @Override
        public InvitationEntity[] newArray(int size) {
            return new InvitationEntity[size];
        }
    };
}
