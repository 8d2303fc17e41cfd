/*
 * Converts channel requests into protobuf messages and hands each one, together with its
 * originating request, to the IM engine's send. onRequest picks the builder from
 * request.sessionType: 81 and 83 go to sendGroupMessage, 85 to sendChannelMode and 88 to
 * sendChannelInfo. Any other value is dropped without a reply. init looks up the auth socket
 * client and the client at index 0 from the ImManager singleton and keeps them in fields. The
 * listener field is only stored and returned.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.protobuf.GeneratedMessageLite;

public class ChannelMessageHandler extends ImClient2 {

    private RequestManager requestManager;
    private SocketClient socketClient;
    private PushListener2 listener;

    /**
     * The cast assumes getClient(0) returns a RequestManager; any other type makes init throw
     * ClassCastException.
     */
    @Override
    public void init() {
        socketClient = ImManager.getInstance().getAuthClient();
        requestManager = (RequestManager) ImManager.getInstance().getClient(0);
    }

    /**
     *  频道：发消息
     */
    public void sendGroupMessage(GroupMessageRequest request) {
        // The peer proto is built once up front because both message shapes below carry it.
        PeerInfoProtos.PeerInfo peer = UserInfo.toProto(request.request);

        GeneratedMessageLite msg = null;
        // create channel
        if (request.sessionType3 == 1) {
            // A sessionType3 of 1 builds a ChannelCreate with the CREATE_CHANNEL operation and
            // flat channel fields; no ChannelOperation or ChannelMessageInfo is made on this path.
            msg = ImRtvProto.ChannelCreate.newBuilder()
                    .setUserId(request.userId)
                    .setSessionId(request.sessionId)
                    .setChannelType(request.channelType)
                    .setOperation(ImRtvProto.ChannelOperationType.CREATE_CHANNEL)
                    .setChannelName(request.getChannelName())
                    .setPeer(peer)
                    .setAvatar(request.getAvatar())
                    .setTimestamp(request.getTimestamp())
                    .setFlags(request.flags)
                    .build();

        } else {
            // Any other sessionType3 value is copied straight into the operation type, so for
            // example 2 yields a ChannelOperation with operationType 2, wrapped in a
            // ChannelRequest.
            ImRtvProto.ChannelOperation.Builder builder = ImRtvProto.ChannelOperation.newBuilder()
                    .setOperationType(request.sessionType3)
                    .setPeer(peer);
            // Generated protobuf setters throw NullPointerException on null, so content is set
            // only when the request carries one and otherwise stays at the proto default.
            if (request.operation != null) {
                builder.setContent(request.operation);
            }
            ImRtvProto.ChannelOperation operation = builder
                    .setSessionType(request.getSessionType())
                    .build();

            // sendTime comes from the request's timestamp while createTime is the local clock at
            // build time, so the two can differ.
            ImRtvProto.ChannelMessageInfo messageInfo = ImRtvProto.ChannelMessageInfo.newBuilder()
                    .setOperationContent(request.operationContent)
                    .setSendTime(request.getTimestamp())
                    .setChannelName(request.getChannelName())
                    .setAvatar(request.getAvatar())
                    .setFlags(request.getFlags())
                    .setCount(request.getCount())
                    .setCreateTime(System.currentTimeMillis())
                    .build();

            msg = ImRtvProto.ChannelRequest.newBuilder()
                    .setUserId(request.userId)
                    .setSessionId(request.sessionId)
                    .setChannelType(request.channelType)
                    .setMessage(messageInfo)
                    .setOperation(operation)
                    .build();
        }

        if (msg != null) {
            ImManager.getInstance().getImEngine().send(request, msg);
        }
    }

    /**
     * pushEvent values 1 through 12 pass through unchanged as the event type. Anything else, such
     * as 0 or 13, leaves type at -1, and nothing is sent, with no callback or error.
     */
    public void sendChannelMode(RtvEventRequest request) {
        int type = -1;
        switch (request.pushEvent) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 7;
                break;
            case 8:
                type = 8;
                break;
            case 9:
                type = 9;
                break;
            case 10:
                type = 10;
                break;
            case 11:
                type = 11;
                break;
            case 12:
                type = 12;
                break;
            default:
                break;
        }
        if (type != -1) {
            ImRtvProto.RtvEvent rtvEvent = ImRtvProto.RtvEvent.newBuilder()
                    .setUserId(request.userId)
                    .setReceiverId(request.receiverId)
                    .setSessionType(request.sessionType2)
                    .setEventType(type)
                    .setProtocolVersion(request.protocolVersion)
                    .build();

            ImManager.getInstance().getImEngine().send(request, rtvEvent);
        }
    }

    /**
     *  频道：查询未读数
     */
    public void sendChannelInfo(RtvUnreadRequest request) {
        // The count is fixed at 20 here; nothing on the request can change it.
        ImRtvProto.RtvUnread rtvUnread = ImRtvProto.RtvUnread.newBuilder()
                .setUserId(request.userId)
                .setReceiverId(request.receiverId)
                .setSessionType(request.sessionType)
                .setLastMsgTime(request.lastMsgTime)
                .setLastMsgId(request.lastMsgId)
                .setCount(20)
                .build();

        ImManager.getInstance().getImEngine().send(request, rtvUnread);
    }

    @Override
    public void onRequest(@NonNull final Request request) {
        // Each branch casts to a concrete request type, so a request whose sessionType does not
        // match its class throws ClassCastException here.
        switch (request.sessionType) {
            case 81:
            case 83:
                sendGroupMessage((GroupMessageRequest) request);
                break;
            case 85:
                sendChannelMode((RtvEventRequest) request);
                break;
            case 88:
                sendChannelInfo((RtvUnreadRequest) request);
                break;
            default:
                break;
        }
    }

    public PushListener2 getListener() {
        return listener;
    }

    public void setListener(PushListener2 listener) {
        this.listener = listener;
    }
}
