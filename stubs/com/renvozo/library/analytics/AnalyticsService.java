// Stand-in for the maker's analytics SDK service (not served). Other processes' engines send it
// their calls over a Messenger; it hands each one to this process's engine through
// AnalyticsFacade.
package com.renvozo.library.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsFacade;

public class AnalyticsService extends Service {

    /** One event: a id, b type, c params. */
    public static class a implements Parcelable {
        public String a;
        public EventType b;
        public Map<String, String> c;

        public a() {
        }

        @SuppressWarnings("unchecked")
        a(Parcel in) {
            a = in.readString();
            String type = in.readString();
            b = type == null ? null : EventType.valueOf(type);
            c = in.readHashMap(a.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(a);
            dest.writeString(b == null ? null : b.name());
            dest.writeMap(c == null ? null : new HashMap<>(c));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<a> CREATOR = new Creator<a>() {
            @Override
            public a createFromParcel(Parcel in) {
                return new a(in);
            }

            @Override
            public a[] newArray(int size) {
                return new a[size];
            }
        };
    }

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 0:
                    AnalyticsFacade.dispatchActivityCreated();
                    break;
                case 1:
                    AnalyticsFacade.dispatchActivityStarted();
                    break;
                case 2:
                    AnalyticsFacade.dispatchActivityStopped();
                    break;
                case 3:
                    AnalyticsFacade.dispatchActivityDestroyed();
                    break;
                case 4:
                    data.setClassLoader(a.class.getClassLoader());
                    a event = data.getParcelable("key_event");
                    if (event != null) {
                        AnalyticsFacade.logEvent(event.a, event.b, event.c);
                    }
                    break;
                case 5:
                    AnalyticsFacade.onPageStart(data.getString("key_page_id"));
                    break;
                case 6:
                    AnalyticsFacade.onPageEnd(data.getString("key_page_id"));
                    break;
                case 7:
                    AnalyticsFacade.onUserChanged(data.getString("key_user_id"));
                    break;
                case 31:
                    AnalyticsFacade.setSessionId((String) msg.obj);
                    break;
                case 32:
                    AnalyticsFacade.setUid((String) msg.obj);
                    break;
                case 33:
                    AnalyticsFacade.onAppForeground();
                    break;
                default:
                    break;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
