/*
 * Routes each decoded package by the module id in its business header to a per-module dispatcher.
 * That dispatcher parses the protobuf body according to the command id and either completes the
 * request found by sequence number or builds a push notification. Responses and pushes are not
 * delivered to listeners here; they are handed to ImCallbackDispatcher, which runs the callbacks
 * on its worker thread. Collaborators are fetched from ImManager on first use and cached in
 * fields. Some incoming pushes also cause an acknowledgement package to be built and sent through
 * the engine.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PackageRouter implements PackageHandler<PackageEntity> {
    /**
     * Filled from ImManager by resolveDependencies; see that method for the getter that supplies
     * each field.
     */
    private LoginClient conversationStore;
    private DuplicateFilter sessionManager;
    private RequestManager requestStore;
    private ImCallbackDispatcher messageCallback;
    /**
     * Each field is fetched only while it is null, so the clients cached on the first route call
     * are reused afterwards even if ImManager later returns different instances.
     */
    private void resolveDependencies() {
        if (this.requestStore == null) {
            this.requestStore = ImManager.getInstance().getCoreClient();
        }

        if (this.sessionManager == null) {
            this.sessionManager = ImManager.getInstance().getMessageClient();
        }

        if (this.conversationStore == null) {
            this.conversationStore = ImManager.getInstance().getLoginClient();
        }

        if (this.messageCallback == null) {
            this.messageCallback = ImManager.getInstance().getRpcClient();
        }
    }

    /**
     * Module ids 1, 2, 3, 4 and 6 have dispatchers whose result is returned. Module 0 returns
     * false without logging, and any other module is logged and also returns false. Dependencies
     * are resolved first so every dispatcher can use the cached fields.
     */
    public boolean route(PackageEntity pkg) {
        boolean flag = false;
        this.resolveDependencies();
        short seq = pkg.getBizHeader().getSeqNum();
        short sid = pkg.getBizHeader().getModule();
        short cid = pkg.getBizHeader().getCommand();
        byte[] body = pkg.getBody();
        switch (sid) {
            case 1: {
                flag = this.dispatchUser(seq, cid, body);
                return flag;
            }
            case 2: {
                flag = this.dispatchRelation(seq, cid, body);
                return flag;
            }
            case 3: {
                flag = this.dispatchMessage(seq, cid, body);
                return flag;
            }
            case 4: {
                flag = this.dispatchAccount(seq, cid, body);
                return flag;
            }
            case 6: {
                flag = this.dispatchRtv(seq, cid, body);
                return flag;
            }
            case 0x00: {
                return flag;
            }
            default: {
                FileLogger.debug("DefaultPackageDispatcher#unhandled sId:" + (int) sid + ",cId:" + (int) cid + ",seqNum="
                        + (int) seq);
            }
        }
        return flag;
    }

    /**
     * Handles relation commands 12, 13, 15, 17 and 18. Commands not listed still return true,
     * while a body that fails to parse returns false.
     */
    private boolean dispatchRelation(short seq, int command, byte[] body) {
        FileLogger.debug("relationPkgDispatch cmd=" + BizHeaderEntity.commandName(command) + " seqNum=" + (int) seq);
        // The request for this seq is looked up before the switch for every command, including
        // pushes that never use it.
        Request request = this.requestStore.takeRequest(seq);
        try {
            switch (command) {
                case 12: {
                    if (request != null) {
                        // The server's create time is copied onto the request before the result is
                        // wrapped, so the callback can read it from the request.
                        ImRelationProto.SessionResult response = ImRelationProto.SessionResult.parseFrom(body);
                        request.setCreateTime(response.getCreateTime());
                        RelationResult relationResult = new RelationResult(response.getResult(), (RelationRequest) request);
                        this.dispatchResponse((Response) relationResult);
                        return true;
                    }
                    // A reply with no matching request is consumed without notice but still counts
                    // as handled.
                    return true;
                }
                case 13: {
                    // A pushed relation message needs no request; it becomes a ChatMessage2 that
                    // is posted to the worker for dispatchPush.
                    ImRelationProto.RelationMessage chatMessage = ImRelationProto.RelationMessage.parseFrom(body);
                    ChatMessageProtos.MessageOptions opt = chatMessage.getOptions();
                    InvitationInfo extra = InvitationInfo.fromValue(chatMessage.getInvitation());
                    UserInfo sender = UserInfo.fromProto(chatMessage.getSender());
                    ChatMessage2 message = new ChatMessage2(opt.getServerId(), sender, chatMessage.getContent(), extra);
                    // ackSeq takes the options' expire time, and the three flags take pinned,
                    // muted and silent in that order; case 17 fills its messages the same way, so
                    // the two must be kept in step.
                    message.setAckSeq(opt.getExpireTime()).setFlagOne(opt.isPinned()).setFlagTwo(opt.isMuted()).setFlagThree(opt.isSilent()).setExtraCode(opt.getDeliveryModeValue());
                    messageCallback.postPush(message);
                    return true;
                }
                case 15: {
                    // Each map entry becomes an UnreadSession keyed by the map key. An empty map
                    // still posts an empty list under command 15, which dispatchRtvList passes to
                    // the contact listener.
                    LinkedList<UnreadSession> sessions = new LinkedList<UnreadSession>();
                    ImRelationProto.ContactSessionMap sessionMap = ImRelationProto.ContactSessionMap.parseFrom(body);
                    Map<Long, ImRelationProto.ContactSession> sessionsById = sessionMap.getSessionsMap();
                    if (sessionsById != null) {
                        for (Long id : sessionsById.keySet()) {
                            ImRelationProto.ContactSession contactSession = sessionsById.get(id);
                            UnreadSession unreadSession = new UnreadSession(id, contactSession.getUnreadCount(), contactSession.getLastTime(), contactSession.getLastContent());
                            sessions.add(unreadSession);
                        }
                    }
                    messageCallback.postRtvList(command, sessions);
                    return true;
                }
                case 17: {
                    if (request != null) {
                        // Messages are converted in the order the server sent them, and the
                        // server's hasMore flag is passed along with them.
                        ImRelationProto.RelationMessageList messageList = ImRelationProto.RelationMessageList.parseFrom(body);
                        boolean hasMore = messageList.getHasMore();
                        LinkedList<ChatMessage2> sessions = new LinkedList<ChatMessage2>();
                        List<ImRelationProto.RelationMessage> chatMessages = messageList.getMessagesList();
                        Iterator<ImRelationProto.RelationMessage> iterator = chatMessages.iterator();
                        while (iterator.hasNext()) {
                            ImRelationProto.RelationMessage chatMessage = iterator.next();
                            ChatMessageProtos.MessageOptions opt = chatMessage.getOptions();
                            InvitationInfo extra = InvitationInfo.fromValue(chatMessage.getInvitation());
                            UserInfo sender = UserInfo.fromProto(chatMessage.getSender());
                            ChatMessage2 message = new ChatMessage2(opt.getServerId(), sender, chatMessage.getContent(), extra);
                            message.setAckSeq(opt.getExpireTime()).setFlagOne(opt.isPinned()).setFlagTwo(opt.isMuted()).setFlagThree(opt.isSilent()).setExtraCode(opt.getDeliveryModeValue());
                            sessions.add(message);
                        }
                        SessionMessagesResponse relationListResult = new SessionMessagesResponse(sessions, hasMore, (SessionMessagesRequest) request);
                        this.dispatchResponse((Response) relationListResult);
                        return true;
                    }
                    return true;
                }
                case 18: {
                    if (request != null) {
                        // An error reply becomes the request's own response type through
                        // buildResponse, using the server's code and message.
                        ImRelationProto.RelationError response = ImRelationProto.RelationError.parseFrom(body);
                        this.dispatchResponse(request.buildResponse(response.getCode(), response.getMessage()));
                        return true;
                    }
                    return true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            FileLogger.error("relationPkgDispatch", (Throwable) e);
            return false;
        }
        return true;
    }

    private boolean dispatchUser(short seq, int command, byte[] body) {
        FileLogger.debug("userPkgDispatch cmd=" + BizHeaderEntity.commandName(command) + " seqNum=" + (int) seq);
        Request request = this.requestStore.takeRequest(seq);
        try {
            switch (command) {
                case 2: {
                    // A login reply with no pending request is still processed when seq equals
                    // requestStore.getMode(). In that case a new LoginRequest is built from the
                    // stored timestamp and token, with the request interceptor as its callback.
                    // Any other unmatched seq is ignored.
                    if (request == null) {
                        if (seq != this.requestStore.getMode()) {
                            return true;
                        }
                        request = new LoginRequest(this.conversationStore.getLoginTimestamp(), this.conversationStore.getToken(), true);
                        request.setCallback(ImManager.getInstance().getRequestInterceptor());
                    }
                    PeerReference.LoginResponseProto response = PeerReference.LoginResponseProto.parseFrom(body);
                    // The first two arguments are always 0 and an empty string, whatever the
                    // server status is; the status and result string are carried in their own
                    // fields.
                    LoginResponse loginResponse = new LoginResponse(
                            0,
                            "", response.getServerTime(),
                            response.getLastLoginAt(),
                            response.getStatus(),
                            response.getResultString(),
                            (LoginRequest) request);
                    this.dispatchResponse(loginResponse);
                    return true;
                }
                case 4: {
                    // Logout has no body to parse; a matched request gets a response built with 0
                    // and an empty string.
                    if (request != null) {
                        LogoutResponse logoutResponse = new LogoutResponse(0, "", (LogoutRequest) request);
                        this.dispatchResponse((Response) logoutResponse);
                    }
                    return true;
                }
                case 62: {
                    ChatProtos.SessionRequest sr = ChatProtos.SessionRequest.parseFromBytes(body);
                    GroupEvent event = new GroupEvent(
                            sr.getSessionId(),
                            sr.getAccessLevelValue(),
                            sr.getUsername(),
                            sr.getExpiresAt(),
                            sr.getToken());
                    messageCallback.postPush(event);
                    // The stored timestamp and token are cleared after the event is posted, so a
                    // later unmatched login reply on the getMode seq would build its LoginRequest
                    // from 0 and null.
                    conversationStore.setLoginTimestamp(0L);
                    conversationStore.setToken(null);
                    return true;
                }
                // Unknown user commands return false, while unknown relation commands return true.
                default: {
                    return false;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            FileLogger.warn("userPkgDispatch", (Throwable) e);
            return false;
        }
    }

    private boolean dispatchRtv(short seq, int command, byte[] body) {
        FileLogger.debug("rtvPkgDispatch cmd=" + BizHeaderEntity.commandName(command) + " seqNum=" + seq);
        Request request = this.requestStore.takeRequest(seq);
        try {
            switch (command) {
                case 82: {
                    // The create time in the reply body is copied onto the request, and the
                    // reply's operation detail and rtvInfo are attached to the response after it
                    // is constructed.
                    if (request != null) {
                        ImRtvProto.RtvMessage response = ImRtvProto.RtvMessage.parseFrom(body);
                        request.setCreateTime(response.getBody().getCreateTime());
                        RtvOperationResponse operationResponse = new RtvOperationResponse(response.getBody().getMessageId(), response.getBody().getContent(), response.getBody().getCreateTime(), (RtvOperationRequest) request);
                        operationResponse.operation = response.getOperation().getDetail();
                        operationResponse.rtvInfo = response.getRtvInfo();
                        this.dispatchResponse(operationResponse);
                        return true;
                    }
                    return true;
                }
                case 83: {
                    ImRtvProto.RtvMessage response = ImRtvProto.RtvMessage.parseFrom(body);
                    int operation = response.getOperation().getType();
                    // Duplicates are detected by the body's message id and return before posting
                    // or acknowledging, so a repeated push is neither delivered nor acknowledged
                    // again.
                    if (sessionManager.isRtvDuplicate(response.getBody().getMessageId())) {
                        return true;
                    }
                    UserInfo sender = UserInfo.fromProto(response.getOperation().getSender());
                    Message2 message = new Message2(sender, response.getTimestamp(), response.getChatType(), operation, response.getBody().getMessageId(), response.getBody().getContent(), response.getOperation().getTargetId(), response.getOperation().getDetail(), response.getAttachment());
                    message.rtvInfo = response.getRtvInfo();
                    message.setAckSeq(response.getBody().getCreateTime()).setFlagOne(response.getBody().isPinned()).setFlagTwo(response.getBody().isMuted()).setFlagThree(response.getBody().isSilent()).setExtraCode(response.getBody().getDeliveryModeValue());
                    messageCallback.postPush(message);
                    // After posting, an ack carrying the session id, timestamp, message id and
                    // attachment is sent as module 6, command 84, under a new sequence from
                    // RequestManager.nextSeq.
                    ImRtvProto.RtvAck ackHeader = ImRtvProto.RtvAck.newBuilder().setSessionId(response.getSessionId()).setTimestamp(response.getTimestamp()).setMessageId(response.getBody().getMessageId()).setAttachment(response.getAttachment()).build();
                    PackageEntity pkg = SocketClient.buildPackage(RequestManager.nextSeq(), ackHeader, 6, 84);
                    ImManager.getInstance().getImEngine().sendEntity(pkg);
                    return true;
                }
                case 84: {
                    if (request != null) {
                        ImRtvProto.RtvAck response = ImRtvProto.RtvAck.parseFrom(body);
                        // The ack carries no content, so the response reuses operationContent from
                        // the original request.
                        RtvOperationRequest tmp = (RtvOperationRequest) request;
                        request.setCreateTime(response.getCreateTime());
                        RtvOperationResponse operationResponse = new RtvOperationResponse(response.getMessageId(), tmp.operationContent, response.getCreateTime(), tmp);
                        this.dispatchResponse(operationResponse);
                        return true;
                    }
                    return true;
                }
                case 86: {
                    if (request != null) {
                        ImRtvProto.RtvError response = ImRtvProto.RtvError.parseFrom(body);
                        Response listResp = request.buildResponse(response.getCode(), response.getMessage());
                        this.dispatchResponse(listResp);
                        return true;
                    }
                    return true;
                }
                case 85: {
                    ImRtvProto.RtvEvent response = ImRtvProto.RtvEvent.parseFrom(body);
                    // Only event types 1 to 12 produce an Event. Any other type leaves event null,
                    // so the push is dropped even though the command still returns true.
                    int callbackType = response.getEventType();
                    Event event = null;
                    switch (callbackType) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12: {
                            event = new Event(response.getSessionId(), response.getFromId(), response.getTargetId(), callbackType, response.getExtra());
                        }
                    }
                    if (event != null) {
                        messageCallback.postPush(event);
                    }
                    return true;
                }
                case 87: {
                    LinkedList<GroupMemberItem> callbacks = new LinkedList<GroupMemberItem>();
                    ImRtvProto.UnreadSessionMap response = ImRtvProto.UnreadSessionMap.parseFrom(body);
                    // An empty map returns early without posting, whereas relation command 15
                    // posts an empty list.
                    int size = response.getSessionsMap().size();

                    FileLogger.debug("rtvUnreadSession.size=" + size);
                    if (size == 0) {
                        return true;
                    }
                    Map<Long, ImRtvProto.UnreadEntry> items = response.getSessionsMap();

                    for (Long sessionId : items.keySet()) {
                        // Each entry is built from its last message plus its unread count and last
                        // read time; the map key is used only for the lookup.
                        ImRtvProto.UnreadEntry item = items.get((long) sessionId);
                        GroupMemberItem il = new GroupMemberItem(item.getLastMessage().getSessionId(), item.getLastMessage().getTimestamp(), item.getLastMessage().getChatType(), item.getLastMessage().getBody().getContent(), item.getLastMessage().getOperation().getType(), item.getUnreadCount(), item.getLastMessage().getBody().getMessageId(), item.getLastReadTime());
                        callbacks.add(il);
                    }

                    if (callbacks.size() > 0)
                        messageCallback.postRtvList(command, callbacks);

                    FileLogger.debug("rtvUnreadOperation.size=" + callbacks.size());
                    return true;
                }
                case 89: {
                    ImRtvProto.UnreadMessageList chatList = ImRtvProto.UnreadMessageList.parseFrom(body);
                    List<ImRtvProto.RtvMessage> messages = chatList.getMessagesList();
                    LinkedList<Message2> callbackMessages = new LinkedList<Message2>();
                    boolean hasUnread;
                    long timeStamp = -1;
                    // The last message in the list supplies the session id, timestamp and message
                    // id for the read ack. With an empty list all three stay -1 and the ack is
                    // still sent.
                    long lastSessionId = -1;
                    long lastMessageId = -1;
                    if (messages.size() > 0) {
                        for (ImRtvProto.RtvMessage sm : messages) {
                            Message2 message2 = Message2.fromProto(sm);
                            callbackMessages.add(message2);
                            lastSessionId = sm.getSessionId();
                            timeStamp = sm.getTimestamp();
                            lastMessageId = sm.getBody().getMessageId();
                        }
                    }
                    hasUnread = chatList.getHasMore();
                    // A response is built even when no request matched, with null as the request;
                    // dispatchResponse forwards only responses whose request field is set.
                    RtvUnreadResponse callback = new RtvUnreadResponse(callbackMessages, hasUnread, request == null ? null : (RtvUnreadRequest) request);
                    this.dispatchResponse((Response) callback);

                    ImRtvProto.ReadAck readAck = ImRtvProto.ReadAck.newBuilder()
                            .setSessionId(lastSessionId)
                            .setTimestamp(timeStamp)
                            .setMessageId(lastMessageId)
                            .build();
                    // The read ack goes out as module 6, command 90; incoming commands 90 and 88
                    // are accepted without any action.
                    PackageEntity pkg = SocketClient.buildPackage(RequestManager.nextSeq(), readAck, 6, 90);
                    ImManager.getInstance().getImEngine().sendEntity(pkg);
                    return true;
                }
                case 90: {
                    return true;
                }
                case 88: {
                    return true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Unlike the other dispatchers, a parse failure in this module returns true.
            FileLogger.warn("rtv", (Throwable) e);
            return true;
        }
        // Rtv commands not listed here return false.
        return false;
    }

    private boolean dispatchMessage(short seq, int command, byte[] body) {
        FileLogger.debug("msgPacketDispatcher# cId:" + BizHeaderEntity.commandName(command) + " seqNum=" + (int) seq);
        Request request = this.requestStore.takeRequest(seq);
        try {
            switch (command) {
                case 33: {
                    if (request != null) {
                        // After the list response is dispatched, a MessageQuery is built from the
                        // last message, with its timestamp as contactId and its sender's user id
                        // as msgId, and is sent as module 3, command 29 with enabled true. An
                        // empty list sends nothing.
                        ChatMessageProtos.ChatMessageList messages = ChatMessageProtos.ChatMessageList.parseFrom(body);
                        List<NotifyMessage> callbackMessages = new LinkedList<NotifyMessage>();
                        boolean hasUnread = messages.getHasMore();
                        for (ChatMessageProtos.ChatMessage message : messages.getMessagesList()) {
                            callbackMessages.add(NotifyMessage.fromEnvelope(message));
                        }
                        GroupListOk callback = new GroupListOk(0, "", callbackMessages, hasUnread, (GroupListCallback) request);
                        this.dispatchResponse(callback);

                        if (callbackMessages.size() > 0) {
                            NotifyMessage notifyMessage = callbackMessages.get(callbackMessages.size() - 1);
                            ChatMessageProtos.MessageQuery record = ChatMessageProtos.MessageQuery.newBuilder()
                                    .setContactId(notifyMessage.timestamp)
                                    .setEnabled(true)
                                    .setMsgId(notifyMessage.sender.userId)
                                    .build();
                            PackageEntity pkg = SocketClient.buildPackage(RequestManager.nextSeq(), record, 3, 29);
                            ImManager.getInstance().getImEngine().sendEntity(pkg);
                        }
                        return true;
                    }
                    return true;
                }
                case 22: {
                    if (request != null) {
                        ChatMessageProtos.MessageQuery message = ChatMessageProtos.MessageQuery.parseFrom(body);
                        // The query's count is stored as the request's create time before the
                        // response is built with 0 and an empty string.
                        request.setCreateTime(message.getCount());
                        GroupResponse callback = new GroupResponse(0, "", (GroupCallback) request);
                        this.dispatchResponse(callback);
                        return true;
                    }
                    return true;
                }
                case 27: {
                    if (request != null) {
                        ChatMessageProtos.ContactMessage message = ChatMessageProtos.ContactMessage.parseFrom(body);
                        // The server's group type value and nickname become the code and message,
                        // and the result is cast to GroupResponse, so the request must build that
                        // type.
                        GroupResponse callback = (GroupResponse) request.buildResponse(message.getGroupTypeValue(), message.getNickname());
                        this.dispatchResponse(callback);
                        return true;
                    }
                    return true;
                }
                case 28: {
                    ChatMessageProtos.ChatMessage message = ChatMessageProtos.ChatMessage.parseFrom(body);
                    // A duplicate server id returns before anything is sent or posted. A new
                    // message is acknowledged with a MessageQuery, with enabled false, before it
                    // is posted to the worker.
                    if (sessionManager.isMessageDuplicate(message.getOptions().getServerId())) {
                        return true;
                    }
                    NotifyMessage callbackMessage = NotifyMessage.fromEnvelope(message);
                    ChatMessageProtos.MessageQuery expiryRecord = ChatMessageProtos.MessageQuery.newBuilder()
                            .setContactId(message.getOptions().getServerId())
                            .setEnabled(false)
                            .setMsgId(message.getMsgId())
                            .build();

                    PackageEntity pkg = SocketClient.buildPackage(RequestManager.nextSeq(), expiryRecord, 3, 29);
                    ImManager.getInstance().getImEngine().sendEntity(pkg);

                    messageCallback.postPush(callbackMessage);
                    return true;
                }
                case 32: {
                    LinkedList<MessageQueueItem> callbacks = new LinkedList<MessageQueueItem>();
                    // Conversations without a contact message are skipped. Each one kept pairs its
                    // target id and unread count with the converted message. The list is posted
                    // under command 32 even when empty and reaches the upload client's listener.
                    ChatMessageProtos.ConversationList map = ChatMessageProtos.ConversationList.parseFrom(body);
                    Map<Long, ChatMessageProtos.Conversation> items = map.getContactsMap();
                    if (items != null) {
                        for (Long itemId : items.keySet()) {
                            final ChatMessageProtos.Conversation item = items.get(itemId);
                            ChatMessageProtos.ChatMessage message = item.getContactMsg();
                            if (message != null) {
                                long itemIdTmp = item.getTargetId();
                                int itemType = item.getUnreadCount();
                                NotifyMessage callbackMessage = NotifyMessage.fromEnvelope(message);
                                MessageQueueItem queueItem = new MessageQueueItem(itemIdTmp, itemType, callbackMessage);
                                callbacks.add(queueItem);
                            }
                        }
                    }
                    messageCallback.postRtvList(command, callbacks);
                    return true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            FileLogger.warn("message", (Throwable) e);
            return false;
        }
        // Message commands not listed here return true.
        return true;
    }

    private boolean dispatchAccount(short seq, int command, byte[] body) {
        FileLogger.debug("rtvPkgDispatch cmd=" + BizHeaderEntity.commandName(command) + " seqNum=" + (int) seq);
        Request request = this.requestStore.takeRequest(seq);
        try {
            switch (command) {
                case 63: {
                    // The typing event becomes a RawPushMessage, with its payload copied out by
                    // toByteArray, and is posted for dispatchPush.
                    ChatProtos.TypingEvent event = ChatProtos.TypingEvent.parseFromBytes(body);
                    RawPushMessage push = new RawPushMessage(
                            event.getTimestamp(),
                            event.getChatId(),
                            event.getRecipientTypeValue(),
                            event.getStateValue(),
                            event.getPayload().toByteArray()
                    );
                    messageCallback.postPush(push);
                    return true;
                }
                case 61: {
                    if (request != null) {
                        // Only the receipt's sequence is carried into the AuthResponse.
                        ChatProtos.Receipt receipt = ChatProtos.Receipt.parseFromBytes(body);
                        AuthResponse authResponse = new AuthResponse(receipt.getSequence(), (AuthRequest) request);
                        this.dispatchResponse(authResponse);
                        return true;
                    }
                    return true;
                }
                default: {
                    // Unknown account commands return false.
                    return false;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            FileLogger.error("account", (Throwable) e);
            return false;
        }
    }

    /**
     * A response with no request is dropped. Otherwise setFlags(3) is applied to the request on
     * the calling thread before the response is queued, so the flag is already set when the
     * callback runs on the worker.
     */
    private void dispatchResponse(@NonNull Response response) {
        final Request request = response.request;
        if (request != null) {
            request.setFlags(3);
            messageCallback.dispatchResponse(response);
        }
    }
}
