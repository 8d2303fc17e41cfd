/*
 * Models the fixed 8-byte leading header of an IM packet: a magic byte, a version byte, the total
 * header length and the package length. encode and decode map it to a ByteBuf, and the Parcelable
 * methods carry it between components. PackageEntity reads headerLen to decide whether a trace
 * header follows.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ByteBuf;

public class SystemEntity implements Parcelable {

    /**
     * These defaults apply only to newly built headers; decode and the Parcel constructor replace
     * them with whatever the source holds.
     */
    private byte    magic = (byte) 0xAA; // 1
    private byte    version = 2;         // 1
    private short   headerLen;           // 2
    private int     packageLen;          // 4

    public SystemEntity() {
        super();
    }

    @Override
    public String toString() {
        return "magic:" + magic + " version:" + version + " header_len:" + headerLen + "package_len:" + packageLen;
    }

    /**
     * headerLen was parcelled as an int, so the cast back to short is lossless.
     */
    protected SystemEntity(Parcel in) {
        magic = in.readByte();
        version = in.readByte();
        headerLen = (short) in.readInt();
        packageLen = in.readInt();
    }

    public static final Creator<SystemEntity> CREATOR = new Creator<SystemEntity>() {
        @Override
        public SystemEntity createFromParcel(Parcel in) {
            return new SystemEntity(in);
        }

        @Override
        public SystemEntity[] newArray(int size) {
            return new SystemEntity[size];
        }
    };

    public short getHeaderLen() {
        return headerLen;
    }

    public void setHeaderLen(short headerLen) {
        this.headerLen = headerLen;
    }

    public int getPackageLen() {
        return packageLen;
    }

    public void setPackageLen(int packageLen) {
        this.packageLen = packageLen;
    }

    /**
     * Writes 1 + 1 + 2 + 4 bytes, in the order that decode reads them.
     */
    public ByteBuf encode() {
        ByteBuf buf = new ByteBuf(8);
        buf.writeByte(magic);
        buf.writeByte(version);
        buf.writeShort(headerLen);
        buf.writeInt(packageLen);
        return buf;
    }

    public void decode(ByteBuf in) {
        magic = in.readByte();
        version = in.readByte();
        headerLen = in.readShort();
        packageLen = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeByte(magic);
        dest.writeByte(version);
        dest.writeInt(headerLen);
        dest.writeInt(packageLen);
    }
}
