package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that turns received call operations into app events and sends channel requests. Events
 * go out through EventBus, and request results come back through ResponseCallback2.
 */
public class CallApi extends BaseManager2 {

    private static final String TAG = "IMWebcamManager";

    private LongSparseArray<List<Message2>> sessionMessages;
    private Logger4 logger = LoggerFactory.getLogger(CallApi.class);


    private static CallApi instance = new CallApi();

    /**
     * Keeps the 20 most recently recorded message ids, in insertion order, for duplicate checks.
     * Adding a 21st id evicts the oldest, so an id seen 21 or more new ids ago is accepted again.
     */
    private LinkedHashMap<Long, Long> recentMsgIds = new LinkedHashMap<Long, Long>() {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry entry) {
            return this.size() > 20;
        }
    };


    /**
     * Pages through the unread messages of one session. While hasMore is set, it asks for the next
     * FILL_MESSAGE_COUNT messages. Otherwise it passes this session's buffer, with the page
     * appended, to handleLastOperation. A null or empty page stops paging without handling
     * anything.
     */
    private ResponseCallback2<RtvUnreadRequest, RtvUnreadResponse> unreadLoader = new ResponseCallback2<RtvUnreadRequest, RtvUnreadResponse>() {
        @Override
        public void onResult(boolean success, RtvUnreadRequest request, RtvUnreadResponse result) {
            List<Message2> operations = result.messages;
            if (operations == null || operations.size() == 0) {
                return;
            }
            List<Message2> buffers = sessionMessages.get(request.receiverId);
            if (buffers == null) {
                buffers = new ArrayList<>();
            }
            buffers.addAll(operations);
            if (result.hasMore) {
                // The next page starts just past the last received message.
                Message2 lastMsg = operations.get(operations.size() - 1);
                new RtvUnreadRequest(request.userId, request.receiverId, request.sessionType2,
                        lastMsg.getCreatedAt(), lastMsg.msgId, FILL_MESSAGE_COUNT).enqueue(unreadLoader);
            } else {
                handleLastOperation(buffers);
            }
        }
    };

    /**
     * Page size used both for the first unread request and for every follow-up page.
     */
    private static final int FILL_MESSAGE_COUNT = 50;


    public static CallApi getInstance() {
        return instance;
    }


    @Override
    public  void onStart() {
    }


    /**
     * Entry point for received operations. Null input and already seen message ids are dropped.
     * Only session types 0 and 3 are dispatched; any other type is ignored without logging.
     */
    public void dispatchOperation(Message2 operation) {
        if (null == operation) {
            return;
        }
        RtvOperationEntity callOperation = RtvOperationEntity.fromMessage(operation);
        // The id is recorded here, before dispatch, so a repeated delivery posts no second event.
        // Ids of zero or below are never recorded, so they are never treated as duplicates.
        if (checkAndRecordMsgId(callOperation.getMsgId())) {
            return;
        }
        int type = callOperation.getSessionType();
        if (type == 0) {
            dispatchContactOperation(callOperation);
        } else if (type == 3) {
            dispatchMatchOperation(callOperation);
        }
    }

    /**
     * Maps operation codes 1 to 7 to MatchRtvEvent codes. Codes 4 and 5 map to 24 and 23, not in
     * ascending order. Unknown codes post nothing.
     */
    private void dispatchMatchOperation(RtvOperationEntity operation) {
        FileLogger.debug(TAG, "recvMatchOperation" + operation.toString());
        MatchRtvEvent item = null;
        switch (operation.getOperation()) {
            case 1:
                item = new MatchRtvEvent(20);
                break;
            case 2:
                item = new MatchRtvEvent(21);
                break;
            case 3:
                item = new MatchRtvEvent(22);
                break;
            case 4:
                item = new MatchRtvEvent(24);
                break;
            case 5:
                item = new MatchRtvEvent(23);
                break;
            case 6:
                item = new MatchRtvEvent(39);
                break;
            case 7:
                item = new MatchRtvEvent(40);
                break;
            default:
                break;
        }
        if (item != null) {
            item.setOperation(operation);
            postEvent(item);
        }
    }


     /**
      * Uses the same mapping as the match path for codes 1 to 5. Codes 6 and 7 are not handled
      * here and post nothing.
      */
     private void dispatchContactOperation(RtvOperationEntity operation) {
        FileLogger.debug(TAG, "onRecvContactOperation" + operation.getOperation());
        RtvOperationItem item = null;
        switch (operation.getOperation()) {
            case 1:
                item = new RtvOperationItem(20);
                break;
            case 2:
                item = new RtvOperationItem(21);
                break;
            case 3:
                item = new RtvOperationItem(22);
                break;
            case 4:
                item = new RtvOperationItem(24);
                break;
            case 5:
                item = new RtvOperationItem(23);
                break;
            default:
                break;
        }
        if (item != null) {
            item.setOperation(operation);
            postEvent(item);
        }
    }

    // 已收到过的消息返回true
    private boolean checkAndRecordMsgId(long msgId) {
        // Returns true only for an id already in recentMsgIds. Otherwise it records positive ids
        // and returns false.
        if (recentMsgIds.containsKey(msgId)) {
            logger.logInfo(TAG, "old msg return! id: " + msgId);
            return  true;
        } else {
            logger.logInfo(TAG, "new msg id: " + msgId);
            if (msgId > 0) {
                recentMsgIds.put(msgId, msgId);
            }
        }
        return false;
    }

    /**
     * @param toUserId   要发送给的用户ID
     * @param sessionType SessionEntity Type
     */
    public void createChannel(@NonNull UserEntity me, long toUserId,
                              int sessionType, final boolean enableResend, long resendInterval) {
        // nowMs comes from IdGenerator, not from the clock, and becomes the request's update time.
        long nowMs = IdGenerator.getInstance().nextId();
        UserInfo recipient = UserInfo.of(me.getUserId(), me.getPeerKey(), me.getNickname());
        GroupMessageRequest request = new GroupMessageRequest
                (
                        recipient,
                        toUserId,
                        sessionType,
                        1,
                        "",
                        ProtoRtv.Operation.newBuilder().build()
                );
        // resendInterval becomes the per-request timeout. With enableResend set, a timeout causes
        // up to two resends; without it, a timeout posts event 3.
        request.setTimeout(resendInterval);
        request.setUpdateTime(nowMs);
        sendCreateChannel(request, 0, enableResend);
    }

    /**
     * Success posts event 1 with the operation built from the response. Error 9 is handled as a
     * timeout, error 1 posts event 31, and any other failure posts event 2. Each attempt chain
     * ends in exactly one event.
     */
    private void sendCreateChannel(GroupMessageRequest request, final int retries, final boolean enableResend) {
        // The first attempt goes out normally; every resend is marked urgent.
        request.setUrgent(retries > 0);
        request.enqueue(new ResponseCallback2<GroupMessageRequest, RtvOperationResponse>() {
            @Override
            public void onResult(boolean success, GroupMessageRequest callback, RtvOperationResponse response) {
                if (success) {
                    logger.logInfo(TAG, "createChannel# success" + response.toString());
                    RtvOperationEntity channelOperation = RtvOperationEntity.fromNotification(response);
                    RtvOperationItem ev = new RtvOperationItem(1);
                    ev.setOperation(channelOperation);
                    postEvent(ev);
                } else if (response.errorCode == 9) {
                    logger.logInfo(TAG, "createChannel# onTimeout");
                    if (enableResend) {
                        retryCreateChannel(callback, retries, enableResend);
                    } else {
                        postEvent(new RtvOperationItem(3));
                    }
                } else if (response.errorCode == 1) {
                    postEvent(new RtvOperationItem(31));
                } else {
                    logger.logInfo(TAG, "createChannel# onFailed" + response.toString());
                    postEvent(new RtvOperationItem(2));
                }
            }
        });
    }

    /**
     * retries counts the resends already made. At 0 and 1 it resends, and at 2 it posts event 3,
     * so the same request is sent at most three times.
     */
    private void retryCreateChannel(GroupMessageRequest request, int retries, boolean enableResend) {
        if (retries < 2) { // maxTry = 3
            logger.logInfo(TAG, "createChannel# timeout resend: " + retries);
            sendCreateChannel(request, retries + 1, enableResend);
        } else {
            logger.logInfo(TAG, "createChannel# timeout timeout");
            postEvent(new RtvOperationItem(3));
        }
    }

    public void joinChannel(UserEntity me, long toUserId, int callType, int mediaType,
                            int sessionType, final boolean enableResend, long time, String content, String mediaServerUri) {
        logger.logInfo(TAG, "joinChannel# fromId:"  + me + " toId:" + toUserId);
        long nowMs = IdGenerator.getInstance().nextId();
        ProtoRtv.Operation operationSession = ProtoRtv.Operation.newBuilder()
                .setMediaServerUri(mediaServerUri)
                .setMediaType(mediaType)
                .setCallType(callType)
                .build();
        UserInfo recipient = UserInfo.of(me.getUserId(), me.getPeerKey(), me.getNickname());
        final GroupMessageRequest request = new GroupMessageRequest(recipient,
                toUserId,
                sessionType,
                2,
                content,
                operationSession
        );
        request.setTimeout(time);
        request.setUpdateTime(nowMs);
        // Match sessions (type 3) are sent with the cancelled flag set; other session types are
        // not.
        if (3 == sessionType) {
            request.setCancelled(true);
        }
        sendJoinChannel(request, 0, enableResend);
    }

    /**
     * Only error 9 is retried, with at most two resends. Other failures and used-up retries are
     * only logged, and no event is posted for any outcome.
     */
    private void sendJoinChannel(GroupMessageRequest request, final int retries, final boolean enableResend) {
        request.enqueue(new ResponseCallback2<GroupMessageRequest, RtvOperationResponse>() {

            @Override
            public void onResult(boolean success, GroupMessageRequest callback, RtvOperationResponse response) {
                FileLogger.debug(TAG, "join channel resp " + response.toString());
                if (!success && response.errorCode == 9) {
                    logger.logInfo(TAG, "createChannel# onTimeout");
                    if (enableResend && retries < 2) {
                        int nextRetries = retries + 1;
                        // nextRetries is at least 1 here, so every resend is urgent.
                        callback.setUrgent(nextRetries > 0);
                        sendJoinChannel(callback, nextRetries, enableResend);
                    }
                }
            }
        });
    }

    public void changeChannel(long fromUserId, long toUserId, int callType,
                              int mediaType, int sessionType,
                              String content, String mediaServerUri) {
        logger.logInfo(TAG, "change# fromId:" + fromUserId + " toId:" + toUserId);
        ProtoRtv.Operation operationSession = ProtoRtv.Operation.newBuilder()
                .setMediaServerUri(mediaServerUri)
                .setMediaType(mediaType)
                .setCallType(callType)
                .build();
        // The sender is built from the id alone, with an empty key and nickname. The result is
        // only logged.
        UserInfo recipient = UserInfo.of(fromUserId, "", "");
        final GroupMessageRequest request = new GroupMessageRequest(recipient,
                toUserId,
                sessionType,
                7,
                content,
                operationSession
        );
        request.setCancelled(true);
        request.enqueue(new ResponseCallback2<GroupMessageRequest, RtvOperationResponse>() {
            @Override
            public void onResult(boolean success, GroupMessageRequest callback, RtvOperationResponse response) {
                FileLogger.debug(TAG, "change channel resp " + response.toString());
            }
        });
    }

    public void leaveChannel(UserEntity me, long toUserId,
                             int callType, int mediaType,
                             int sessionType, String content, final String mediaServerUri, long duration) {
        logger.logInfo(TAG, "leaveChannel# fromId:" + me + " toId:" + toUserId);
        ProtoRtv.Operation operationSession = ProtoRtv.Operation.newBuilder()
                .setMediaServerUri(mediaServerUri)
                .setMediaType(mediaType)
                .setCallType(callType)
                .build();

        UserInfo recipient = UserInfo.of(me.getUserId(), me.getPeerKey(), me.getNickname());
        final GroupMessageRequest request = new GroupMessageRequest(recipient, toUserId, sessionType,
                3, content, operationSession);
        // The call duration travels in the request's sequence field.
        request.setSequence(duration);
        request.enqueue(new ResponseCallback2<GroupMessageRequest, RtvOperationResponse>() {
            @Override
            public void onResult(boolean success, GroupMessageRequest callback, RtvOperationResponse response) {
                FileLogger.debug(TAG, "leave channel " + success);
            }
        });
    }

    /**
     * Builds the same request as leaveChannel, with the cancelled flag also set.
     */
    public void leaveChannelSilently(UserEntity me, long toUserId,
                                     int callType, int mediaType,
                                     int sessionType, String content,
                                     final String mediaServerUri, long duration) {
        logger.logInfo(TAG, "leaveChannel# fromId:" + me + " toId:" + toUserId);
        ProtoRtv.Operation operationSession = ProtoRtv.Operation.newBuilder()
                .setMediaServerUri(mediaServerUri)
                .setMediaType(mediaType)
                .setCallType(callType)
                .build();

        UserInfo recipient = UserInfo.of(me.getUserId(), me.getPeerKey(), me.getNickname());
        final GroupMessageRequest request = new GroupMessageRequest(recipient, toUserId, sessionType,
                3, content, operationSession);
        request.setSequence(duration);
        request.setCancelled(true);
        request.enqueue(new ResponseCallback2<GroupMessageRequest, RtvOperationResponse>() {
            @Override
            public void onResult(boolean success, GroupMessageRequest callback, RtvOperationResponse response) {
                FileLogger.debug(TAG, "leave channel " + success);
            }
        });
    }

    public void rejectChannel(UserEntity me, long toUserId,
                              int callType, int mediaType,
                              int sessionType, String content, final String mediaServerUri) {
        logger.logInfo(TAG, "rejectChannel# fromId:" + me + " toId:" + toUserId);
        ProtoRtv.Operation operationSession = ProtoRtv.Operation.newBuilder()
                .setMediaServerUri(mediaServerUri)
                .setMediaType(mediaType)
                .setCallType(callType)
                .build();

        UserInfo recipient = UserInfo.of(me.getUserId(), me.getPeerKey(), me.getNickname());
        final GroupMessageRequest request = new GroupMessageRequest(recipient, toUserId, sessionType,
                4, content, operationSession);
        request.enqueue(new ResponseCallback2<GroupMessageRequest, RtvOperationResponse>() {
            @Override
            public void onResult(boolean success, GroupMessageRequest callback, RtvOperationResponse response) {
                FileLogger.debug(TAG, "reject channel " + success);
            }
        });
    }

    /**
     * The busy notice (operation 5) carries only the media server URI in its session data, with no
     * media or call type.
     */
    public void notifyBusy(long fromUserId, long toUserId, String content, final String mediaServerUri, int sessionType) {
        UserInfo recipient = UserInfo.of(fromUserId, "", "");
        ProtoRtv.Operation operationSession = ProtoRtv.Operation.newBuilder()
                .setMediaServerUri(mediaServerUri).build();
        final GroupMessageRequest request = new GroupMessageRequest(recipient, toUserId,
                sessionType, 5, content, operationSession);
        request.enqueue(new ResponseCallback2<GroupMessageRequest, RtvOperationResponse>() {
            @Override
            public void onResult(boolean success, GroupMessageRequest callback, RtvOperationResponse response) {
                FileLogger.debug(TAG, "busy channel " + success);
            }
        });
    }


    /**
     * Reports an event of a call to the server (6/85): event 1 a channel that could not be made
     * (content = the error code), 3 an interrupted connection. operation is the session type.
     */
    public void onCallEvent(long fromId, long toId, int operation, int sessionType,
                            String content, String mediaUrl) {
        RtvEventRequest request = new RtvEventRequest(fromId, toId, operation);
        request.pushEvent = sessionType;
        request.sessionId = mediaUrl;
        FileLogger.debug(TAG, "call event " + sessionType + " " + content);
        request.enqueueWithoutCallback();
    }


    private void postEvent(Coded event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Sent with priority 2 and the cancelled flag set, and its body holds only session_id. A JSON
     * error is printed and the request is not sent.
     */
    public void sendCallControl(UserInfo fromUser, long peerId, String sessionId) {
        try {
            GroupCallback request = new GroupCallback(UserInfo.of(peerId, "", ""), IdGenerator.getInstance().nextId(), 3, 1025,
                    new CustomMsgBody(buildSessionJson(sessionId)));
            request.setPriority(2);
            request.setCancelled(true);
            request.enqueue(new ResponseCallback2<GroupCallback, GroupResponse>() {
                @Override
                public void onResult(boolean success, GroupCallback callback, GroupResponse response) {
                    FileLogger.debug(TAG, response.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from sendCallControl only in using code 1027 instead of 1025.
     */
    public void sendCallCancel(UserInfo fromUser, long peerId, String sessionId) {
        try {
            GroupCallback request = new GroupCallback(UserInfo.of(peerId, "", ""), IdGenerator.getInstance().nextId(), 3, 1027,
                    new CustomMsgBody(buildSessionJson(sessionId)));
            request.setPriority(2);
            request.setCancelled(true);
            request.enqueue(new ResponseCallback2<GroupCallback, GroupResponse>() {
                @Override
                public void onResult(boolean success, GroupCallback callback, GroupResponse response) {
                    FileLogger.debug(TAG, response.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: sessionId "abc" gives {"session_id":"abc"}. A null sessionId leaves the key out,
     * giving {}.
     */
    private String buildSessionJson(String sessionId) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("session_id", sessionId);
        return content.toString();
    }


    /**
     * Only the newest operation in the buffer is looked at. Type 1 within the last 90 seconds
     * posts event 20, and an older type 1 is stored as an unread session. Type 3 always updates
     * the session, and other types do nothing.
     */
    private void handleLastOperation(List<Message2> buffers) {
        if (buffers == null || buffers.size() == 0) {
            return;
        }
        RtvOperationEntity entity = RtvOperationEntity.fromMessage(buffers.get(buffers.size() - 1));
        int operationType = entity.getOperation();
        long createTime = entity.getCreatedAt();
        UserEntity user = entity.getFromUser();
        String name = "";
        String key = "";
        // A missing sender leaves the name and key empty instead of failing.
        if (user != null) {
            name = user.getNickname();
            key = user.getPeerKey();
        }
        FileLogger.debug(TAG, "last operation " + entity.toString());
        if (operationType == 1) {
            FileLogger.debug(TAG, "last channel is create channel " + createTime
                    + "diff is " + (System.currentTimeMillis() - createTime));
            // Example: created 60,000 ms ago posts the event; created 120,000 ms ago goes to
            // SessionManager instead.
            if (createTime > (System.currentTimeMillis() - 90000L)) {
                RtvOperationItem event = new RtvOperationItem(20);
                event.setOperation(entity);
                postEvent(event);
            } else {
                SessionManager.getInstance().updateSessionWithUnread(entity.getSenderId(),
                        name,
                        key,
                        0,
                        createTime,
                        0);
            }
        } else if (operationType == 3) {
            SessionManager.getInstance().updateSessionWithUnread(entity.getSenderId(),
                    name,
                    key,
                    0,
                    createTime,
                    0);
        }
    }

    /**
     * Replaces sessionMessages with a new array sized to the list, dropping earlier buffers. Only
     * type 0 sessions are requested. A null or empty list leaves the existing state unchanged.
     */
    public void loadUnreadSessions(List<GroupMemberItem> sessions) {
        if (null == sessions || sessions.size() == 0) {
            return;
        }
        sessionMessages = new LongSparseArray<>(sessions.size());
        for (GroupMemberItem session : sessions) {
            FileLogger.debug(TAG, "unread session " + session.toString());
            int type = session.sessionType;
            if (type == 0) {
                // The session is the conversation with one peer; its calls since the last read.
                new RtvUnreadRequest(ImManager.getInstance().getLoginUid(), session.sessionId, type,
                        session.lastReadTime, 0, FILL_MESSAGE_COUNT)
                        .enqueue(unreadLoader);
            }
        }
    }
}
