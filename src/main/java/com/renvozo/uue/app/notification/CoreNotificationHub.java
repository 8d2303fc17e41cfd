/*
 * Turns four kinds of EventBus events into JSON strings and hands each to NotificationService in a
 * started Intent, holding a partial wake lock until the service finishes with it. init stores the
 * application context and registers the singleton, and release unregisters it. Each handler writes
 * a "type" field that handleNotification uses to pick the AppNotifier method. startWakefulService
 * and completeWakefulIntent share a static map from an integer id, carried as an Intent extra, to
 * its wake lock.
 */
package com.renvozo.uue.app.notification;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.SparseArray;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.instruction.entity.InstructionEntity;
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.prirara.msg.relation.entity.InvitationEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig2;
import unnamed.AppNotifier;
import unnamed.FileLogger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.InstructionMessage;
import unnamed.MessageEvent;
import unnamed.ChangeEvent;
import unnamed.RtvOperationItem;
import unnamed.UserJsonCodec;

public class CoreNotificationHub {

    /**
     * Volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile CoreNotificationHub instance;

    /**
     * Set by init before it registers, so it is in place whenever a handler runs.
     */
    private Context context;
    /**
     * Next wake lock id, shared by all callers and changed only under the wakeLocks lock; it
     * starts at 1 because 0 marks an intent without a lock.
     */
    private static int wakeLockId = 1;
    /**
     * Maps each id to the wake lock acquired for it, from startWakefulService until
     * completeWakefulIntent releases it.
     */
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();

    private CoreNotificationHub() {
    }

    public static CoreNotificationHub getInstance() {
        if (instance == null) {
            synchronized (CoreNotificationHub.class) {
                if (instance == null) {
                    instance = new CoreNotificationHub();
                }
            }
        }

        return instance;
    }

    /**
     * Keeping the application context avoids holding on to an Activity; the isRegistered check
     * means repeated init calls register only once.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(MessageEvent event) {
        MessageEntity messageEntity = event.getEntity();
        JSONObject jsonObject;
        switch (event.getCode()) {
            // Only code 1 is handled, and the entity is cast to CommentRecordMessage, so an event
            // with that code must carry one or a ClassCastException is thrown.
            case 1:
                CommentRecordMessage commentRecordMessage = (CommentRecordMessage) messageEntity;
                String userNickName = commentRecordMessage.getNickName();
                List<String> commentTagRecords = commentRecordMessage.getTags();
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "common_message");
                    jsonObject.put("msg_id", messageEntity.getMsgId());
                    jsonObject.put("msg_type", messageEntity.getMsgType());
                    jsonObject.put("from_id", messageEntity.getFromId());
                    jsonObject.put("to_id", messageEntity.getToId());
                    jsonObject.put("session_type", messageEntity.getSessionType());
                    jsonObject.put("user_nick_name", userNickName);
                    // The tag array is added only when there is at least one tag; a null or empty
                    // list leaves the key out.
                    if (commentTagRecords != null && commentTagRecords.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0, size = commentTagRecords.size(); i < size; i++) {
                            jsonArray.put(commentTagRecords.get(i));
                        }
                        jsonObject.put("comment_tag_records", jsonArray);
                    }
                } catch (JSONException e) {
                    // A put failure is only printed; the notification is still sent with whatever
                    // keys were set before it.
                    e.printStackTrace();
                }
                sendNotification(context, jsonObject.toString());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChangeEvent event) {
        UserEntity userEntity = event.getUser();
        InvitationEntity invitationEntity = event.getInvitation();

        // Both the user and the invitation are read below, so an event lacking either is dropped
        // without a notification.
        if (userEntity == null || invitationEntity == null) {
            return;
        }

        JSONObject jsonObject;
        switch (event.getCode()) {
            // Both codes produce the same invitation payload; any other code is ignored.
            case 12289:
            case 12290:
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "invitation");
                    jsonObject.put("user_nick_name", userEntity.getNickname());
                    jsonObject.put("notify_extra_invitation_status", invitationEntity.getStatus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendNotification(context, jsonObject.toString());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RtvOperationItem rtvOperationItem) {
        FileLogger.debug(CoreNotificationHub.class.getSimpleName(), "recv ContactRtvEvent" + rtvOperationItem.toString());

        RtvOperationEntity entity = rtvOperationItem.getOperation();
        if (entity != null) {
            JSONObject jsonObject;
            switch (rtvOperationItem.getType()) {
                // Only type 20 sends a notification; the sender user is encoded with
                // UserJsonCodec.toJson and nested in the payload.
                case 20:
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "recv_video_call");
                        jsonObject.put("webcam_from_id", entity.getSenderId());
                        jsonObject.put("webcam_to_id", entity.getReceiverId());
                        jsonObject.put("webcam_agora_from_id", entity.getAgoraSenderId());
                        jsonObject.put("webcam_agora_to_id", entity.getAgoraReceiverId());
                        jsonObject.put("webcam_session_type", entity.getSessionType());
                        jsonObject.put("webcam_channel_name", entity.getSessionId());
                        jsonObject.put("webcam_channel_key", entity.getChannelKey());
                        jsonObject.put("webcam_from_user_entity", UserJsonCodec.toJson(entity.getFromUser()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendNotification(context, jsonObject.toString());
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(InstructionMessage event) {
        event.getCode();
        InstructionEntity instructionEntity = event.getInstructionEntity();
        if (instructionEntity != null) {
            // Unlike the other handlers, the send is inside the try, so a JSONException here means
            // nothing is sent.
            try {
                JSONObject jsonObject = new JSONObject();
                int code = instructionEntity.getTypeCode();
                String content = instructionEntity.getTextContent();
                boolean needPush = instructionEntity.isNeedPush2();
                jsonObject.put("instruction_type", code);
                jsonObject.put("instruction_content", content);
                jsonObject.put("instruction_need_push", needPush);
                jsonObject.put("instruction_url", instructionEntity.getUrl());
                jsonObject.put("type", "instruction");
                jsonObject.put("type", "instruction");
                sendNotification(context, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reserves the next id, writes it as an extra and starts the service; only when the service is
     * found does it tie a 60-second wake lock to that id. Returns the started component or null.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = wakeLockId;
            wakeLockId++;
            // Wraps the counter so 0 is never handed out: at Integer.MAX_VALUE the increment
            // overflows to a negative number and is reset to 1.
            if (wakeLockId <= 0) {
                wakeLockId = 1;
            }
            // The extra must be set before startService, because the service reads the id back
            // through completeWakefulIntent.
            intent.putExtra("android.support.content.wakelockid", id);
            ComponentName comp = context.startService(intent);
            // A null component means no service was started, so no lock is taken and the id goes
            // unused.
            if (comp == null) {
                return null;
            } else {
                // "power" is Context.POWER_SERVICE and level 1 is PowerManager.PARTIAL_WAKE_LOCK,
                // which keeps the CPU running while the screen may be off.
                PowerManager.WakeLock wl = ((PowerManager)context.getSystemService("power")).newWakeLock(1, "wake:" + comp.flattenToShortString());
                // Not reference counted, so the one release in completeWakefulIntent drops it; the
                // 60000 ms timeout releases it after one minute if the service never finishes.
                wl.setReferenceCounted(false);
                wl.acquire(60000L);
                wakeLocks.put(id, wl);
                return comp;
            }
        }
    }

    private void sendNotification(Context context, String notifyData) {
        // the payload carries channel keys, so only its size is logged
        FileLogger.info("CoreNotificationHub", "notify# length=" + notifyData.length());
        // The payload travels as the "json" string extra that handleNotification reads.
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("json", notifyData);
        startWakefulService(context, intent);
    }

    /**
     * Releases and forgets the lock stored for the intent's id. Returns false only when the intent
     * has no id (the extra defaults to 0); a missing map entry is logged but still returns true.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra("android.support.content.wakelockid", 0);
        if (id == 0) {
            return false;
        } else {
            synchronized (wakeLocks) {
                PowerManager.WakeLock wl = wakeLocks.get(id);
                if (wl != null) {
                    wl.release();
                    wakeLocks.remove(id);
                    return true;
                } else {
                    FileLogger.debug("WakefulBroadcastReceiver", "No active wake lock id #" + id);
                    return true;
                }
            }
        }
    }

    /**
     * IntentService handles started intents one at a time on a worker thread and stops itself when
     * its queue is empty.
     */
    public static class NotificationService extends IntentService {
        private final String tag = NotificationService.class.getSimpleName();

        public NotificationService() {
            super("Notification Service");
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Started only through startWakefulService; binding is not supported.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (intent != null) {
                try {
                    this.handleNotification(intent);
                } finally {
                    // In finally so the wake lock is released even when handleNotification throws,
                    // including its NullPointerException for a missing payload.
                    completeWakefulIntent(intent);
                }
            }

        }

        private void handleNotification(Intent intent) {
            String json = intent.getStringExtra("json");
            if (json == null) {
                throw new NullPointerException("notify data is invalid, please check!");
            }
            FileLogger.debug(this.tag, "notify: length=" + json.length());
            try {
                final JSONObject entity = new JSONObject(json);
                // The type strings match those written by the onEvent handlers; an unknown type is
                // ignored, and a missing "type" key throws JSONException into the catch below.
                String type = entity.getString("type");
                if (type != null) {
                    if (type.equals("recv_video_call")) {
                        AppNotifier.getInstance().notifyVideoCall(json);
                    } else if (type.equals("common_message")) {
                        AppNotifier.getInstance().handleMessage(json);
                    } else if (type.equals("invitation")) {
                        AppNotifier.getInstance().notifyFriendRequest(json);
                    } else if (type.equals("instruction")) {
                        AppNotifier.getInstance().notifyInstruction(json);
                    }
                }
            } catch (Exception e) {
                // In debug builds e is rethrown and caught only as JSONException, so a parse error
                // is printed while a RuntimeException from AppNotifier escapes onHandleIntent; in
                // other builds every exception is just printed.
                if (AppConfig2.isDebug()) {
                    try {
                        throw e;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                }
            }
        }
    }
}
