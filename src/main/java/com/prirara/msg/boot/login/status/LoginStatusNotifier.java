package com.prirara.msg.boot.login.status;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.msg.boot.remote.NotifyReceiver;

public class LoginStatusNotifier {

    public static void sendStatus(Context context) {
        LoginStatus status = new LoginStatus(1);
        dispatchStatus(context, status);
    }
    public static void sendStatusWithText(Context context, String text){
        LoginStatus status = new LoginStatus(2, text);
        dispatchStatus(context, status);
    }
    public static void sendStatusWithTime(Context context, String text, long time){
        LoginStatus status = new LoginStatus(6, text);
        status.setUserId(time);
        dispatchStatus(context, status);
    }
    public static void sendSimpleStatus(Context context){
        LoginStatus status = new LoginStatus(7);
        dispatchStatus(context, status);
    }
    public static void sendStatusWithIds(Context context, long qavId, long validTime){
        LoginStatus status = new LoginStatus(8);
        status.setUserId(qavId);
        status.setTimestamp(validTime);
        dispatchStatus(context, status);
    }
    public static void sendStatusCode(Context context, int statusCode){
        LoginStatus status = new LoginStatus(statusCode);
        dispatchStatus(context, status);
    }

    public static void dispatchStatus(Context context, LoginStatus status){
        broadcastStatus(context, status);
    }

    private static void broadcastStatus(Context context, LoginStatus status) {
        Intent intent = new Intent("com.renvozo.uue.android.wms.action.ACTION_INTERNAL_PUSH_LOGIN_STATUS");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setComponent(new ComponentName(context, NotifyReceiver.class));
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_KEY_LOGIN_STATUS", status);
        intent.putExtra("EXTRA_KEY_LOGIN_STATUS", bundle);
        intent.putExtra("EXTRA_KEY_PUSH_TYPE", 2);
        context.sendBroadcast(intent);
    }


    public static class LoginStatus implements android.os.Parcelable {
        private int status;
        private String text;
        private long userId;
        private long timestamp;

        public LoginStatus(int status) {
            this.status = status;
        }

        public LoginStatus(int status, String text) {
            this.status = status;
            this.text = text;
        }

        public int getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long qavId) {
            this.userId = qavId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long validTime) {
            this.timestamp = validTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(status);
            parcel.writeString(text);
            parcel.writeLong(userId);
            parcel.writeLong(timestamp);
        }

        protected LoginStatus(Parcel in) {
            status = in.readInt();
            text = in.readString();
            userId = in.readLong();
            timestamp = in.readLong();
        }

        public static final Creator<LoginStatus> CREATOR = new Creator() {
            @Override
            public LoginStatus createFromParcel(Parcel in) {
                return new LoginStatus(in);
            }

            @Override
            public LoginStatus[] newArray(int size) {
                return new LoginStatus[size];
            }
        };
    }
}
