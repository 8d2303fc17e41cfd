package com.prirara.msg.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.msg.protobuf.helper.EntityChangeEngine;

/**
 * A peer one can talk to: its id, the name shown for it and the key of its avatar.
 */
public abstract class PeerEntity implements Parcelable {

    protected long userId;

    protected String displayName;

    protected String peerKey;

    public PeerEntity() {
    }

    public long getPeerId() {
        return userId;
    }

    public void setPeerId(long peerId) {
        this.userId = peerId;
    }

    public String getMainName() {
        return displayName;
    }

    public void setMainName(String mainName) {
        this.displayName = mainName;
    }

    public String getPeerKey() {
        return peerKey;
    }

    public void setPeerKey(String peerKey) {
        this.peerKey = peerKey;
    }

    public abstract String getInitial();

    public abstract int getSessionType();

    /**
     * Peers sort by their initial; a missing initial sorts first.
     */
    public String getSortKey() {
        String initial = getInitial();
        return initial == null ? "" : initial;
    }

    public String getSessionKey() {
        return EntityChangeEngine.getSessionKey(userId, getSessionType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.displayName);
        dest.writeString(this.peerKey);
    }

    protected PeerEntity(Parcel in) {
        this.userId = in.readLong();
        this.displayName = in.readString();
        this.peerKey = in.readString();
    }
}
