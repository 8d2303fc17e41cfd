/*
 * Builds and sends the packets for requests routed to this module, dispatching on sessionType in
 * onRequest: login, logout, relation, relation acks, session messages and counters each become a
 * protobuf body sent through the engine. Login keeps its package as pendingLogin in the main
 * process and sends at once only when the socket state is 1; goonLogin sends that stored package
 * later. The class also holds the current uid and token, which logout and ImEngine.clearLoginData
 * reset, and offers static parsers that ImEngine uses on login packets.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.base.PackageEntity;

public class LoginClient extends ImClient2 {
    /**
     * Both are looked up by ensureClients, which onRequest calls first; handleLogin and
     * handleLogout rely on that having run.
     */
    private SocketClient socketClient;
    private RequestManager requestManager;

    /**
     * Last login package built in the main process; kept until logout so goonLogin can send it
     * again.
     */
    private PackageEntity pendingLogin;

    /**
     * Holds the user id: handleLogin stores request.userId here and ImManager.getLoginUid returns
     * it.
     */
    private long loginTimestamp;
    private GroupListener loginAck;
    private ContactListener contactListener;
    private String token;
    /**
     * elapsedRealtime when the login package was sent directly; ImEngine subtracts it from the
     * reply time.
     */
    private long loginTime;

    private ResponseCallback2<LoginRequest, LoginResponse> requestInterceptor;

    private void ensureClients() {
        if (socketClient == null) {
            socketClient = ImManager.getInstance().getClient(4);
        }
        if (requestManager == null) {
            requestManager = ImManager.getInstance().getCoreClient();
        }
    }

    /**
     * uid and token are stored before anything else, so they are set even when the send is
     * deferred; in the main process the engine is initialised before the package is built.
     */
    public void handleLogin(@NonNull LoginRequest request) {
        loginTimestamp = request.userId;
        token = request.token;

        boolean isMainProcess = ProcessUtils.isMainProcess(ImManager.getInstance().getContext());

        if (isMainProcess) {
            ImManager.getInstance().getImEngine().init(ImManager.getInstance().getContext());
        }

        PeerReference.LoginRequestProto loginProto = PeerReference.LoginRequestProto.newBuilder()
                .setToken(request.token)
                .setUserId(request.userId)
                .setDeviceId(request.deviceId)
                .setPlatform(PeerReference.Platform.ANDROID)
                .setVersion("1.0.0")
                .setDeviceModel(android.os.Build.BRAND + " " + android.os.Build.MODEL)
                .build();

        // The request is registered only when it has a callback, but setMode gets the sequence
        // number in every case; logout passes 0 instead.
        short seq = RequestManager.nextSeq();
        if (request.getCallback() != null) {
            requestManager.putRequest(seq, request);
        }
        requestManager.setMode(seq);

        PackageEntity entity = SocketClient.buildPackage(seq, loginProto, request.type, request.sessionType);

        // Outside the main process nothing is kept, so goonLogin cannot resend this login.
        if (isMainProcess) {
            pendingLogin = entity;
        }

        // Any state other than 1 leaves the package only in pendingLogin; state 1 stamps loginTime
        // and sends now.
        if (socketClient.getState() != 1) {
            FileLogger.info("reqLogin set pending..");
        } else {
            loginTime = SystemClock.elapsedRealtime();
            ImManager.getInstance().getImEngine().sendEntity(entity);
        }
    }

    public long getLoginTime() {
        return loginTime;
    }

    /**
     * Sends a Counter proto carrying the request's flag as its count.
     */
    private void handleHeartbeat(@NonNull HeartbeatRequest request) {
        ImManager.getInstance().getImEngine().send(request,
                CounterProtos.Counter.createBuilder().setCount(request.flag).build());
    }

    /**
     * Peer and invitation are converted by their own toProto helpers; the request's options flags
     * are copied unchanged into MessageOptions.
     */
    private void handleRelation(RelationRequest request) {
        PeerInfoProtos.PeerInfo peer = UserInfo.toProto(request.peer);
        RelationProtos.Invitation invitation = InvitationInfo.toProto(request.invitation);

        ChatMessageProtos.MessageOptions options = ChatMessageProtos.MessageOptions.newBuilder()
                .setCreateTime(request.getCreateTime())
                .setPinned(request.getPinned())
                .setExpireTime(request.getExpireTime())
                .setSilent(request.getSilent())
                .setDeliveryModeValue(request.getDeliveryMode())
                .setMuted(request.getMuted())
                .build();

        RelationProtos.RelationRequestProto relationProto = RelationProtos.RelationRequestProto.newBuilder()
                .setId(request.userId)
                .setUserId(request.targetUserId)
                .setInvitation(invitation)
                .setPeer(peer)
                .setOptions(options)
                .build();

        ImManager.getInstance().getImEngine().send(request, relationProto);
    }

    /**
     * Clears pending login, mode, uid and token before sending, so a later goonLogin does nothing.
     */
    public void handleLogout(@NonNull LogoutRequest request) {
        pendingLogin = null;
        requestManager.setMode(0);
        loginTimestamp = 0;
        token = null;

        PeerReference.LogoutRequestProto logoutProto = PeerReference.LogoutRequestProto.newBuilder().setUserId(request.userId).build();
        ImManager.getInstance().getImEngine().send(request, logoutProto);
    }

    @Override
    public void onRequest(Request request) {
        ensureClients();
        // Each cast assumes sessionType matches the request class, otherwise ClassCastException;
        // unknown types are ignored.
        switch (request.sessionType) {
            case 1:
                handleLogin((LoginRequest) request);
                break;
            case 3:
                handleLogout((LogoutRequest) request);
                break;
            case 11:
                handleRelation((RelationRequest) request);
                break;
            case 14:
                handleRelationAck((RelationAckRequest) request);
                break;
            case 16:
                handleSessionMessages((SessionMessagesRequest) request);
                break;
            case 19:
                handleBatchRelationAck((BatchRelationAckRequest) request);
                break;
            case 71:
                handleHeartbeat((HeartbeatRequest) request);
                break;
            default:
                break;
        }
    }

    public GroupListener getLoginAck() {
        return loginAck;
    }

    public void setLoginAck(GroupListener loginAck) {
        this.loginAck = loginAck;
    }

    public ContactListener getContactListener() {
        return contactListener;
    }

    public LoginClient setContactListener(ContactListener contactListener) {
        this.contactListener = contactListener;
        return this;
    }

    /**
     * Returns null unless the header is module 1 command 1 and the body parses with a non-zero uid
     * and a non-empty token; parse errors are logged, not thrown.
     */
    public static Pair<Long, String> parseLoginRequest(PackageEntity packageEntity) {
        Pair<Long, String> res = null;
        final short module = packageEntity.getBizHeader().getModule();
        final short action = packageEntity.getBizHeader().getCommand();

        if (module == 1 && action == 1) {
            try {
                PeerReference.LoginRequestProto loginRequestProto = PeerReference.LoginRequestProto.parseFromBytes(packageEntity.getBody());
                long uid = loginRequestProto.getUserId();
                String token = loginRequestProto.getToken();

                if (uid != 0 && !TextUtils.isEmpty(token)) {
                    res = new Pair<>(uid, token);
                }
            } catch (InvalidProtocolBufferException e) {
                FileLogger.error("parseLoginRequest", e);
            }
        }

        return res;
    }

    /**
     * @return 登陆成功返回uid。登陆失败返回 -1。
     */
    public static long parseLoginResponse(PackageEntity packageEntity) {
        long uid = -1;
        final short module = packageEntity.getBizHeader().getModule();
        final short action = packageEntity.getBizHeader().getCommand();

        if (module == 1 && action == 2) {
            try {
                PeerReference.LoginResponseProto loginResponseProto = PeerReference.LoginResponseProto.parseFromBytes(packageEntity.getBody());
                if (loginResponseProto.getStatus() == 0) {
                    uid = loginResponseProto.getUid();
                }
                FileLogger.info("parseLoginResponse uid:" + loginResponseProto.getUid()
                        + " status:" + loginResponseProto.getServerTime()
                        + " msg:" + loginResponseProto.getResultString());
            } catch (InvalidProtocolBufferException e) {
                FileLogger.info("parseLoginResponse", e);
            }
        }

        return uid;
    }

    /**
     * Reuses the stored package, sequence number included, so the reply matches the original
     * registration; loginTime keeps its earlier value.
     */
    public void goonLogin() {
        if (pendingLogin != null) {
            FileLogger.info("reqLogin goonLogin");
            ImManager.getInstance().getImEngine().sendEntity(pendingLogin);
        }
    }

    private void handleBatchRelationAck(BatchRelationAckRequest request) {
        RelationProtos.BatchRelationAckProto proto =
                RelationProtos.BatchRelationAckProto.newBuilder()
                        .setId(request.id)
                        .setUserIds(request.userIds)
                        .build();
        ImManager.getInstance().getImEngine().send(request, proto);
    }

    /**
     * time is the current wall-clock milliseconds at send.
     */
    public void handleRelationAck(RelationAckRequest request) {
        RelationProtos.RelationAckProto proto =
                RelationProtos.RelationAckProto.newBuilder()
                        .setId(request.id)
                        .setStatus(request.status)
                        .setTime(System.currentTimeMillis())
                        .build();
        ImManager.getInstance().getImEngine().send(request, proto);
    }

    /**
     * start, end and limit are passed through without checks.
     */
    public void handleSessionMessages(SessionMessagesRequest request) {
        RelationProtos.SessionMessagesProto proto =
                RelationProtos.SessionMessagesProto.newBuilder()
                        .setId(request.id)
                        .setStart(request.start)
                        .setEnd(request.end)
                        .setLimit(request.limit).build();
        ImManager.getInstance().getImEngine().send(request, proto);
    }

    public long getLoginTimestamp() {
        return loginTimestamp;
    }

    /**
     * ImEngine calls this with the parsed uid when a login request goes out and with 0 when login
     * data is cleared.
     */
    public void setLoginTimestamp(long loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }

    public String getToken() {
        return token;
    }

    public LoginClient setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Stored only here and exposed through ImManager's getter.
     */
    public LoginClient setRequestInterceptor(ResponseCallback2<LoginRequest, LoginResponse> requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
        return this;
    }

    public ResponseCallback2<LoginRequest, LoginResponse> getRequestInterceptor() {
        return requestInterceptor;
    }
}
