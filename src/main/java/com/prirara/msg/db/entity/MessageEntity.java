package com.prirara.msg.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.msg.protobuf.helper.EntityChangeEngine;

/**
 * One stored message, a row of the MESSAGE table.
 */
public class MessageEntity implements Parcelable {

    protected Long id;
    protected long msgId;
    protected long localMsgId;
    protected long fromId;
    protected long toId;
    protected long created;
    protected long serverTime;
    protected String sessionKey;
    protected int msgType;
    protected int status;
    protected String content;
    protected int sessionType;
    protected String senderInfo;
    protected String ext;

    /**
     * Not stored: whether the message asks for a system notification.
     */
    protected boolean needPush;

    public MessageEntity() {
    }

    public MessageEntity(Long id, long msgId, long localMsgId, long fromId, long toId, long created,
                         long serverTime, String sessionKey, int msgType, int status, String content,
                         int sessionType, String senderInfo, String ext) {
        this.id = id;
        this.msgId = msgId;
        this.localMsgId = localMsgId;
        this.fromId = fromId;
        this.toId = toId;
        this.created = created;
        this.serverTime = serverTime;
        this.sessionKey = sessionKey;
        this.msgType = msgType;
        this.status = status;
        this.content = content;
        this.sessionType = sessionType;
        this.senderInfo = senderInfo;
        this.ext = ext;
    }

    /**
     * The key of the session the message belongs to: the peer is the receiver for a sent message
     * and the sender otherwise.
     */
    public String buildSessionKey(boolean isSend) {
        return EntityChangeEngine.getSessionKey(isSend ? toId : fromId, sessionType);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTextContent() {
        return content;
    }

    public void setTextContent(String content) {
        this.content = content;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(String senderInfo) {
        this.senderInfo = senderInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isNeedPush() {
        return needPush;
    }

    public void setNeedPush(boolean needPush) {
        this.needPush = needPush;
    }

    @Override
    public String toString() {
        return "MessageEntity{id=" + id + ", msgId=" + msgId + ", localMsgId=" + localMsgId
                + ", fromId=" + fromId + ", toId=" + toId + ", serverTime=" + serverTime
                + ", sessionKey='" + sessionKey + "', msgType=" + msgType + ", status=" + status + ", ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeLong(this.msgId);
        dest.writeLong(this.localMsgId);
        dest.writeLong(this.fromId);
        dest.writeLong(this.toId);
        dest.writeLong(this.created);
        dest.writeLong(this.serverTime);
        dest.writeString(this.sessionKey);
        dest.writeInt(this.msgType);
        dest.writeInt(this.status);
        dest.writeString(this.content);
        dest.writeInt(this.sessionType);
        dest.writeString(this.senderInfo);
        dest.writeString(this.ext);
        dest.writeByte(this.needPush ? (byte) 1 : (byte) 0);
    }

    protected MessageEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.msgId = in.readLong();
        this.localMsgId = in.readLong();
        this.fromId = in.readLong();
        this.toId = in.readLong();
        this.created = in.readLong();
        this.serverTime = in.readLong();
        this.sessionKey = in.readString();
        this.msgType = in.readInt();
        this.status = in.readInt();
        this.content = in.readString();
        this.sessionType = in.readInt();
        this.senderInfo = in.readString();
        this.ext = in.readString();
        this.needPush = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
}
