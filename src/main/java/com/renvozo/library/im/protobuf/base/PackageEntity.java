/*
 * Holds one IM packet (system header, optional trace header, business header and raw body) and
 * passes it between Android components as a Parcelable. Each new instance takes a strictly
 * increasing timestamp from a static clock that all instances share. The parcel layout depends on
 * position, so writeToParcel and the Parcel constructor must keep the same field order. Whether a
 * trace header was written is worked out from the system header's length.
 */
package com.renvozo.library.im.protobuf.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;
import com.renvozo.library.im.protobuf.header.TraceHeaderEntity;

public class PackageEntity implements Parcelable {
    private SystemEntity systemHeader;
    private TraceHeaderEntity traceHeader;
    private BizHeaderEntity bizHeader;
    private byte[] body;

    /**
     * Last timestamp handed out in this process; the constructor reads it and advances it, so
     * later packets never reuse a value.
     */
    public static volatile long lastRealtime;
    public final long timestamp;

    /**
     * Uses elapsedRealtime, but steps past the previous value when the clock has not moved: with
     * lastRealtime 5000 and now 5000, timestamp becomes 5001.
     */
    public PackageEntity() {
        super();
        long nowRealtime = SystemClock.elapsedRealtime();
        if (nowRealtime > lastRealtime) {
            timestamp = nowRealtime;
        } else {
            timestamp = lastRealtime + 1;
        }
        lastRealtime = timestamp;
    }

    public SystemEntity getSystemHeader() {
        return systemHeader;
    }

    public void setSystemHeader(SystemEntity systemHeader) {
        this.systemHeader = systemHeader;
    }

    public void setTraceHeader(TraceHeaderEntity traceHeader) {
        this.traceHeader = traceHeader;
    }

    public BizHeaderEntity getBizHeader() {
        return bizHeader;
    }

    public void setBizHeader(BizHeaderEntity bizHeader) {
        this.bizHeader = bizHeader;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Restores the timestamp from the parcel and leaves lastRealtime unchanged.
     */
    protected PackageEntity(Parcel in) {
        timestamp = in.readLong();
        systemHeader = in.readParcelable(SystemEntity.class.getClassLoader());
        // 28 is the 8-byte system header plus the 20-byte business header, so a larger header
        // length means a trace header follows in the parcel.
        if (systemHeader.getHeaderLen() > 28) {
            traceHeader = in.readParcelable(TraceHeaderEntity.class.getClassLoader());
        }
        bizHeader = in.readParcelable(BizHeaderEntity.class.getClassLoader());
        body = in.createByteArray();
    }

    public static final Creator<PackageEntity> CREATOR = new Creator<PackageEntity>() {
        @Override
        public PackageEntity createFromParcel(Parcel in) {
            return new PackageEntity(in);
        }

        @Override
        public PackageEntity[] newArray(int size) {
            return new PackageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeParcelable(systemHeader, 0);
        // Nothing marks a skipped trace header, so the system header's length must agree with
        // whether traceHeader is set, or the reader will misalign.
        if (traceHeader != null) {
            dest.writeParcelable(traceHeader, 0);
        }
        dest.writeParcelable(bizHeader, 0);
        dest.writeByteArray(body);
    }
}
