/*
 * Carries an instruction as a MessageEntity with three extra fields: a type code, a push flag and
 * a URL. The constructor fills the superclass from the message values, and the Parcel methods
 * append the three extras after the superclass data.
 */
package com.prirara.msg.instruction.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.msg.db.entity.MessageEntity;

public class InstructionEntity extends MessageEntity implements Parcelable{

    private int typeCode;
    private boolean needPush;
    private String url;

    public InstructionEntity(long msgId, long fromId, long toId, int msgType, long created,
                             String msgData, String extra, int typeCode,
                             boolean needPush, String url) {
        // msgId is passed for two of the superclass slots and created for two more; the remaining
        // fixed values are passed as they stand.
        super(null, msgId, msgId, fromId, toId, created, created,
                "", msgType, 4, msgData, 0, "", extra);

        this.typeCode = typeCode;
        this.needPush = needPush;
        this.url = url;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public boolean isNeedPush2() {
        return needPush;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return super.toString() + "typeCode=" + typeCode + ", needPush=" + needPush + ", url='" + url + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.typeCode);
        // The boolean is stored as one byte, 1 or 0. The Parcel constructor treats any non-zero
        // byte as true and reads the three extras in this same order.
        dest.writeByte(this.needPush ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
    }

    protected InstructionEntity(Parcel in) {
        super(in);
        this.typeCode = in.readInt();
        this.needPush = in.readByte() != 0;
        this.url = in.readString();
    }

    public static final Parcelable.Creator<InstructionEntity> CREATOR = new Parcelable.Creator<InstructionEntity>() {
        @Override
        public InstructionEntity createFromParcel(Parcel source) {
            return new InstructionEntity(source);
        }

        @Override
        public InstructionEntity[] newArray(int size) {
            return new InstructionEntity[size];
        }
    };
}
