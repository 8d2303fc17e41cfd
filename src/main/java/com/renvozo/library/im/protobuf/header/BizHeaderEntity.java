/*
 * Models the 20-byte business header of an IM packet: protocol version, app id, module, command,
 * user id and sequence number. encode and decode move these fields to and from a ByteBuf in one
 * fixed order. writeToParcel and the Parcel constructor carry the same fields between components.
 * moduleName and commandName turn the numeric module and command into labels, and toString uses
 * those labels for logging.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ByteBuf;

public class BizHeaderEntity implements Parcelable {

    /**
     * The short fields take two bytes each in the wire format; they are widened to int only when
     * parcelled.
     */
    private short   version;
    private int     appId;
    private short   module;
    private short   command;
    private long    uid;
    private short   seqNum;

    public BizHeaderEntity() {
        super();
    }

    @Override
    public String toString() {
        // Module and command print as labels, followed by the raw numbers: module 3 and command 21
        // begin the text with MESSAGE:sendSingle.
        return moduleName(module) + ":" + commandName(command) + " seq_num:" + seqNum + " uid:" + uid + " app_id:" + appId +
                " version:" + version;
    }

    /**
     * Reads in the same order that writeToParcel writes; the shorts were stored as ints, so the
     * casts restore them without loss.
     */
    protected BizHeaderEntity(Parcel in) {
        version = (short) in.readInt();
        appId = in.readInt();
        module = (short) in.readInt();
        command = (short) in.readInt();
        uid = in.readLong();
        seqNum = (short) in.readInt();
    }

    public static final Creator<BizHeaderEntity> CREATOR = new Creator<BizHeaderEntity>() {
        @Override
        public BizHeaderEntity createFromParcel(Parcel in) {
            return new BizHeaderEntity(in);
        }

        @Override
        public BizHeaderEntity[] newArray(int size) {
            return new BizHeaderEntity[size];
        }
    };

    public void setVersion(short version) {
        this.version = version;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public short getModule() {
        return module;
    }

    /**
     * 返回module的可读名称
     */
    public static String moduleName(int module) {

        // Values outside 1 through 7, including negative shorts widened to int, stay "unknown".
        String moduleName = "unknown";

        switch (module) {
            case 1:
                moduleName = "USER";
                break;
            case 2:
                moduleName = "RELATION";
                break;
            case 3:
                moduleName = "MESSAGE";
                break;
            case 4:
                moduleName = "EVENT";
                break;
            case 5:
                moduleName = "PUSH";
                break;
            case 6:
                moduleName = "RTV";
                break;
            case 7:
                moduleName = "CALLBACK";
                break;
        }

        return moduleName;
    }

    public void setModule(short module) {
        this.module = module;
    }

    public short getCommand() {
        return command;
    }

    /**
     * 返回command的可读名称
     */
    public static String commandName(int command) {
        // Codes fall in the groups 1–4, 11–19, 21–35, 61–63 and 81–90; a number inside a group's
        // range that has no case, such as 23 or 34, still gives "unknown".
        String commandStr = "unknown";

        // The switch matches on the int argument, so a short from getCommand is widened before the
        // lookup, and a negative value reaches no case.
        switch (command) {
            case 1:
                commandStr = "reqLogin";
                break;
            case 2:
                commandStr = "respLogin";
                break;
            case 3:
                commandStr = "reqLogout";
                break;
            case 4:
                commandStr = "respLogout";
                break;

            case 11:
                commandStr = "sendRelation";
                break;
            case 12:
                commandStr = "ackSendRelation";
                break;
            case 13:
                commandStr = "recvRelation";
                break;
            case 14:
                commandStr = "ackRecvRelation";
                break;
            case 15:
                commandStr = "unreadRelationSession";
                break;
            case 16:
                commandStr = "unreadRelationReq";
                break;
            case 17:
                commandStr = "unreadRelation";
                break;
            case 18:
                commandStr = "sendRelationError";
                break;
            case 19:
                commandStr = "ackBatchRecvRelation";
                break;

            case 21:
                commandStr = "sendSingle";
                break;
            case 22:
                commandStr = "ackSendSingle";
                break;
            case 27:
                commandStr = "sendError";
                break;
            case 28:
                commandStr = "recvSingle";
                break;
            case 29:
                commandStr = "ackRecvSingle";
                break;
            case 32:
                commandStr = "unreadSessionInfo";
                break;
            case 33:
                commandStr = "contactSessionInfo";
                break;
            case 35:
                commandStr = "contactSessionInfoReq";
                break;
            case 61:
                commandStr = "heartbeat";
                break;
            case 62:
                commandStr = "kickedOut";
                break;
            case 63:
                commandStr = "events";
                break;
            case 81:
                commandStr = "createChannel";
                break;
            case 82:
                commandStr = "ackCreateChannel";
                break;
            case 83:
                commandStr = "operation";
                break;
            case 84:
                commandStr = "ackOperation";
                break;
            case 85:
                commandStr = "rtvEvent";
                break;
            case 86:
                commandStr = "rtvSendError";
                break;
            case 87:
                commandStr = "rtvUnreadSessionInfo";
                break;
            case 88:
                commandStr = "rtvSessionInfoReq";
                break;
            case 89:
                commandStr = "rtvSessionInfoRsp";
                break;
            case 90:
                commandStr = "rtvAckSessionInfo";
                break;
        }
        return commandStr;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public short getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(short seqNum) {
        this.seqNum = seqNum;
    }

    /**
     * Writes exactly the 20 bytes that decode reads back, in the same field order; changing the
     * order or a field's width breaks both sides and the 28-byte threshold that PackageEntity
     * relies on.
     */
    public ByteBuf encode() {
        ByteBuf buf = new ByteBuf(20);// 2 + 4 + 2 + 2 + 8 + 2, header总长度为20
        buf.writeShort(version);
        buf.writeInt(appId);
        buf.writeShort(module);
        buf.writeShort(command);
        buf.writeLong(uid);
        buf.writeShort(seqNum);
        return buf;
    }

    /**
     * Consumes 20 bytes from the buffer's current position and overwrites every field; the caller
     * must have placed the buffer at the start of this header.
     */
    public void decode(ByteBuf in) {
        version = in.readShort();
        appId = in.readInt();
        module = in.readShort();
        command = in.readShort();
        uid = in.readLong();
        seqNum = in.readShort();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each short is written as a full int, to match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(appId);
        dest.writeInt(module);
        dest.writeInt(command);
        dest.writeLong(uid);
        dest.writeInt(seqNum);
    }



}
