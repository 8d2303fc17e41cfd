// Stand-in for the maker's uploader client (mtuploader): binds the app's upload service
// (MtUploadService) and talks to it by messages: register (1), retry count (3), new upload (4),
// stop (5). The service's replies are handed to each upload's client callback: 101 the upload
// could not start, 103 progress, 104 the server's reply (the upload is done), 105 failed after
// its retries (-2: stopped), 106 retry. 102 carries no reply body, so 104 is what finishes.
package com.renvozo.mtuploader;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.PlayerConfig;
import unnamed.PlayerProfile;

public class Uploader {
    private static final String CLIENT_ID = UUID.randomUUID().toString();
    private static final Map<String, MtUploadBean> uploads = new ConcurrentHashMap<>();
    private static final List<MtUploadBean> pending = new ArrayList<>();

    private static PlayerProfile profile;
    private static Messenger service;
    private static boolean binding;

    private static final Messenger replies = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onReply(msg);
        }
    });

    public static synchronized void init(PlayerProfile playerProfile) {
        profile = playerProfile;
    }

    /**
     * Hands the upload to the service, binding it first if needed. Uploads made before init, or
     * when the service cannot be bound, fail at once with onFailure/onGetTokenError.
     */
    public static synchronized void upload(MtUploadBean bean) {
        bean.setClientId(CLIENT_ID);
        uploads.put(bean.getId(), bean);
        if (profile == null) {
            fail(bean, 101, -1, "uploader not initialised");
            return;
        }
        bean.setRequestTokenBean(profile.createDefaultSource().getUrl());
        if (bean.getClientCallback() != null) {
            bean.getClientCallback().onStart(bean.getFile());
        } else if (bean.getMediaCallback() != null) {
            bean.getMediaCallback().onStart(bean.getFile());
        }
        if (service != null) {
            send(bean);
            return;
        }
        pending.add(bean);
        if (!binding) {
            bind();
        }
    }

    /** Stops a running upload; its callback then gets onError with -2. */
    public static synchronized void stop(MtUploadBean bean) {
        if (service != null) {
            Message msg = Message.obtain(null, 5);
            Bundle data = new Bundle();
            data.putParcelable("uploadBean", bean);
            msg.setData(data);
            sendToService(msg);
        }
    }

    private static void bind() {
        Application app = BaseApplication.getApplication();
        Intent intent = new Intent().setClassName(app, "com.renvozo.mtuploader.MtUploadService");
        PlayerConfig config = profile.createDefaultConfig();
        intent.putExtra("apply_global_params", config);
        binding = app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                connected(binder == null ? null : new Messenger(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (Uploader.class) {
                    service = null;
                    binding = false;
                }
            }
        }, Context.BIND_AUTO_CREATE);
        if (!binding) {
            connected(null);
        }
    }

    private static synchronized void connected(Messenger messenger) {
        service = messenger;
        binding = false;
        List<MtUploadBean> waiting = new ArrayList<>(pending);
        pending.clear();
        if (messenger == null) {
            for (MtUploadBean bean : waiting) {
                fail(bean, 101, -1, "upload service unavailable");
            }
            return;
        }
        Message register = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("uploadClientId", CLIENT_ID);
        register.setData(data);
        register.replyTo = replies;
        sendToService(register);
        sendToService(Message.obtain(null, 3, profile.createDefaultConfig().getRetryCount(), 0));
        for (MtUploadBean bean : waiting) {
            send(bean);
        }
    }

    private static void send(MtUploadBean bean) {
        Message msg = Message.obtain(null, 4);
        Bundle data = new Bundle();
        data.putParcelable("uploadBean", bean);
        msg.setData(data);
        sendToService(msg);
    }

    private static void sendToService(Message msg) {
        try {
            service.send(msg);
        } catch (RemoteException e) {
            service = null;
        }
    }

    private static void onReply(Message msg) {
        Bundle data = msg.getData();
        MtUploadBean bean = uploads.get(String.valueOf(data.getString("uploadId")));
        if (bean == null) {
            return;
        }
        int code = data.getInt("keyCode");
        String message = data.getString("message");
        switch (msg.what) {
            case 103:
                int progress = data.getInt("progress");
                if (bean.getClientCallback() != null) {
                    bean.getClientCallback().onProgress(bean.getFile(), progress);
                } else if (bean.getMediaCallback() != null) {
                    bean.getMediaCallback().onProgress(bean.getFile(), progress);
                }
                break;
            case 104:
                uploads.remove(bean.getId());
                if (bean.getClientCallback() != null) {
                    bean.getClientCallback().onSuccess(bean.getFile(), message);
                } else if (bean.getMediaCallback() != null) {
                    bean.getMediaCallback().onSuccess(bean.getFile(), message);
                }
                break;
            case 106:
                if (bean.getMediaCallback() != null) {
                    bean.getMediaCallback().onRetry(bean.getFile(), code);
                }
                break;
            case 101:
            case 105:
                fail(bean, msg.what, code, message);
                break;
            default:
                break;
        }
    }

    private static void fail(MtUploadBean bean, int what, int code, String message) {
        uploads.remove(bean.getId());
        if (bean.getClientCallback() != null) {
            if (what == 101) {
                bean.getClientCallback().onFailure(bean.getFile(), code, message);
            } else {
                bean.getClientCallback().onError(bean.getFile(), code, message);
            }
        } else if (bean.getMediaCallback() != null) {
            if (what == 101) {
                bean.getMediaCallback().onGetTokenError(bean.getFile(), code, message);
            } else {
                bean.getMediaCallback().onFail(bean.getFile(), code, message);
            }
        }
    }
}
