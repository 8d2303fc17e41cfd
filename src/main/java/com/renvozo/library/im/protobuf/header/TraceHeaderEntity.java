/*
 * Holds a packet's tracing data: a trace id made of two longs, a span id, a parent span id and a
 * flags byte, 33 bytes in all. It can be decoded from a ByteBuf and moved through a Parcel;
 * PackageEntity parcels it only when one is set.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ByteBuf;

public class TraceHeaderEntity implements Parcelable {
    private long[] traceIds = new long[2];  // 16
    private long    spanId;                 // 8
    private long    parentSpanId;           // 8
    private byte    flags;                  // 1

    public TraceHeaderEntity() {
        super();
    }

    protected TraceHeaderEntity(Parcel in) {
        traceIds[0] = in.readLong();
        traceIds[1] = in.readLong();
        spanId = in.readLong();
        parentSpanId = in.readLong();
        flags = in.readByte();
    }

    public static final Creator<TraceHeaderEntity> CREATOR = new Creator<TraceHeaderEntity>() {
        @Override
        public TraceHeaderEntity createFromParcel(Parcel in) {
            return new TraceHeaderEntity(in);
        }

        @Override
        public TraceHeaderEntity[] newArray(int size) {
            return new TraceHeaderEntity[size];
        }
    };

    /**
     * Reads the 33 bytes in field order and fills the existing traceIds array instead of replacing
     * it.
     */
    public void decode(ByteBuf in) {
        traceIds[0] = in.readLong();
        traceIds[1] = in.readLong();
        spanId = in.readLong();
        parentSpanId = in.readLong();
        flags = in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter named flags hides the field, so this.flags is needed to write the header's own
     * flags byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(traceIds[0]);
        dest.writeLong(traceIds[1]);
        dest.writeLong(spanId);
        dest.writeLong(parentSpanId);
        dest.writeByte(this.flags);
    }
}
