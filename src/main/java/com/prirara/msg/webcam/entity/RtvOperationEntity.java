/*
 * Carries one real-time-video operation event between Android components through a Parcel.
 * Instances are built from a chat Message2 by fromMessage or from an RtvOperationResponse by
 * fromNotification, and both feed the one full constructor. On the receiving side, CREATOR
 * rebuilds the object from what writeToParcel wrote. Because a Parcel carries no field names, the
 * write and read paths must list fields in exactly the same order.
 */
package com.prirara.msg.webcam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.msg.db.entity.UserEntity;

import unnamed.ImRtvProto;
import unnamed.Message2;
import unnamed.RtvOperationRequest;
import unnamed.RtvOperationResponse;
import unnamed.UserInfo;

public class RtvOperationEntity implements Parcelable {

    private final UserEntity fromUser;
    private final long msgId;
    private final int operation;
    private final String sessionId;
    private final long createdAt;
    private final int publicCloud;

    /**
     * These three fields are not final, but nothing in this class reassigns them after
     * construction. They come from RtvInfo or default to 0, 0 and an empty key.
     */
    private int agoraReceiverId;
    private int agoraSenderId;
    private String channelKey;

    private final long senderId;
    private final long receiverId;
    private final int sessionType;

    /**
     * Stores each argument as given with no checks, so a null fromUser, sessionId or channelKey
     * passes straight through and is later written to the parcel as null.
     */
    public RtvOperationEntity(UserEntity fromUser, long msgId, int operation, String sessionId,
                              long createdAt, int publicCloud,
                              int agoraReceiverId, int agoraSenderId,
                              String channelKey,
                              long senderId, long receiverId, int sessionType) {
        this.fromUser = fromUser;
        this.msgId = msgId;
        this.operation = operation;
        this.sessionId = sessionId;
        this.createdAt = createdAt;
        this.publicCloud = publicCloud;

        this.agoraReceiverId = agoraReceiverId;
        this.agoraSenderId = agoraSenderId;
        this.channelKey = channelKey;

        this.senderId = senderId;
        this.receiverId = receiverId;
        this.sessionType = sessionType;
    }

    /**
     * Ids, operation, session, timestamp and publicCloud are copied from the message itself, and
     * fromUser is converted the same way in both branches. Only the two agora ids and the channel
     * key depend on whether message.rtvInfo is present.
     */
    public static RtvOperationEntity fromMessage(Message2 message) {
        ImRtvProto.RtvInfo rtvInfo = message.rtvInfo;
        UserInfo userInfo = message.fromUser;
        RtvOperationEntity rtvOperationEntity;
        if (rtvInfo != null) {
            rtvOperationEntity = new RtvOperationEntity(UserEntity.fromUserInfo(userInfo),
                    message.msgId, message.operation, message.sessionId, message.getCreatedAt(), message.publicCloud,
                    rtvInfo.getAgoraReceiverId(), rtvInfo.getAgoraSenderId(),
                    rtvInfo.getChannelKey(),
                    message.senderId,
                    message.receiverId,
                    message.sessionType);
        } else {
            // No RTV info: agora ids default to 0 and the channel key to empty
            rtvOperationEntity = new RtvOperationEntity(UserEntity.fromUserInfo(userInfo),
                    message.msgId, message.operation, message.sessionId,
                    message.getCreatedAt(),
                    message.publicCloud,
                    0,
                    0,
                    "",
                    message.senderId,
                    message.receiverId,
                    message.sessionType);
        }
        return rtvOperationEntity;
    }

    /**
     * Requires operation.rtvInfo to be non-null and operation.request to be an
     * RtvOperationRequest, or the dereference or cast throws. The operation code is fixed at 1 and
     * publicCloud at 0 instead of being read from the response, and senderId is taken from
     * operation.userId.
     */
    public static RtvOperationEntity fromNotification(RtvOperationResponse operation) {
        ImRtvProto.RtvInfo rtvInfo = operation.rtvInfo;
        // The sender is the user who made the request (the creator).
        RtvOperationRequest message = (RtvOperationRequest) operation.request;
        UserInfo userInfo = message.user;
        RtvOperationEntity rtvOperationEntity = new RtvOperationEntity(UserEntity.fromUserInfo(userInfo),
                operation.msgId, 1, operation.sessionId, operation.createdAt,
                0,
                rtvInfo.getAgoraReceiverId(), rtvInfo.getAgoraSenderId(),
                rtvInfo.getChannelKey(),
                operation.userId, operation.receiverId, operation.sessionType);
        return rtvOperationEntity;
    }

    public UserEntity getFromUser() {
        return fromUser;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getOperation() {
        return operation;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getAgoraReceiverId() {
        return agoraReceiverId;
    }

    public int getAgoraSenderId() {
        return agoraSenderId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public int getSessionType() {
        return sessionType;
    }


    /**
     * Includes publicCloud, which no getter exposes, so the log line is the only place outside the
     * parcel where that value shows up.
     */
    @Override
    public String toString() {
        return "RtvOperationEntity{" +
                "fromUser=" + fromUser +
                ", msgId=" + msgId +
                ", opertion=" + operation +
                ", sessionId='" + sessionId + '\'' +
                ", created_at=" + createdAt +
                ", agoraReceiverId=" + agoraReceiverId +
                ", agoraSenderId=" + agoraSenderId +
                ", channelKey='" + channelKey + '\'' +
                ", senderId=" + senderId +
                ", receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                ", publicCloud=" + publicCloud +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve values in a fixed order, with publicCloud last even though it is the sixth
     * constructor argument. Any new field must be appended here and read at the same point in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.fromUser, flags);
        dest.writeLong(this.msgId);
        dest.writeInt(this.operation);
        dest.writeString(this.sessionId);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.agoraReceiverId);
        dest.writeInt(this.agoraSenderId);
        dest.writeString(this.channelKey);
        dest.writeLong(this.senderId);
        dest.writeLong(this.receiverId);
        dest.writeInt(this.sessionType);
        dest.writeInt(this.publicCloud);
    }

    /**
     * Reads back in the exact order writeToParcel wrote. Swapping two reads of the same type
     * silently mixes values, and a mismatched type shifts every later field. UserEntity's class
     * loader is passed so the nested Parcelable can be resolved.
     */
    protected RtvOperationEntity(Parcel in) {
        this.fromUser = in.readParcelable(UserEntity.class.getClassLoader());
        this.msgId = in.readLong();
        this.operation = in.readInt();
        this.sessionId = in.readString();
        this.createdAt = in.readLong();
        this.agoraReceiverId = in.readInt();
        this.agoraSenderId = in.readInt();
        this.channelKey = in.readString();
        this.senderId = in.readLong();
        this.receiverId = in.readLong();
        this.sessionType = in.readInt();
        this.publicCloud = in.readInt();
    }

    /**
     * Lets Parcel-based transport recreate instances, with createFromParcel delegating to the
     * protected Parcel constructor.
     */
    public static final Creator<RtvOperationEntity> CREATOR = new Creator<RtvOperationEntity>() {
        @Override
        public RtvOperationEntity createFromParcel(Parcel source) {
            return new RtvOperationEntity(source);
        }

        @Override
        public RtvOperationEntity[] newArray(int size) {
            return new RtvOperationEntity[size];
        }
    };

}
