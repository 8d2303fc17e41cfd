/*
 * Tracks one socket connection through disconnected, connecting and connected states and frames
 * outgoing packages. connect starts a SocketThread only from the disconnected state. As the
 * ConnectionCallback, onConnected and onDisconnected then update state and timing, report
 * statistics through the IM engine and forward to the listener. buildPackage wraps a protobuf body
 * with a system header and a business header. sendPackage writes those three parts in order into
 * one buffer and hands it to the live socket thread.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.protobuf.GeneratedMessageLite;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;

/**
 * 长连接客户端
 */
public class SocketClient extends ImClient2 implements ConnectionCallback {

    private static final int SOCKET_STATE_CONNECTED = 1;
    private static final int SOCKET_STATE_CONNECTING = 0;
    private static final int SOCKET_STATE_DISCONNECTED = 2;

    /**
     * A new client starts disconnected, so the first connect call is accepted.
     */
    private int state = SOCKET_STATE_DISCONNECTED;
    private SocketThread socketThread;
    private ConnectionCallback listener;
    private String address = null;

    /**
     * Caller-supplied value from connect, passed on to reportLoginStat. connectStart and
     * connectedAt use SystemClock.elapsedRealtime, which wall-clock changes do not affect.
     */
    private long connectTime = 0;
    private long connectStart = 0;
    private long connectedAt = 0;
    /**
     * Network type seen at connect time; -1 means no connected network.
     */
    private int networkType = -1;


    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Example: connectStart 1000 and connectedAt 1350 give 350 ms.
     */
    public long getDuration() {
        return connectedAt - connectStart;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns true only when a new attempt starts; calls made while connecting or connected return
     * false and change nothing.
     */
    public boolean connect(String host, String port, long connectTime, ConnectionCallback callback) {
        boolean flag = false;
        if (state == SOCKET_STATE_DISCONNECTED) {
            state = SOCKET_STATE_CONNECTING;
            FileLogger.info("socketClient.state=connecting");
            flag = true;

            // setListener returns this, so the chained assignment sets the connectTime field from
            // the argument.
            setListener(callback)
                 .connectTime = connectTime;
            address = host + ":" + port;

            connectStart = SystemClock.elapsedRealtime();
            startSocketThread(host, port);
        }
        return flag;
    }

    private void startSocketThread(String host, String port) {
        // Any previous thread is closed first, so only one socket thread is kept.
        if (socketThread != null) {
            socketThread.close();
            socketThread = null;
        }

        FileLogger.info("socketThread start...");
        socketThread = new SocketThread(host, port);
        socketThread.init(new ChannelHandler(this));
        socketThread.start();
    }

    /**
     * Returns true when a connecting or connected socket was closed.
     */
    public boolean disconnect() {
        boolean flag = false;
        if (state != SOCKET_STATE_DISCONNECTED) {
            closeSocket();
            flag = true;
        }
        return flag;
    }

    private void closeSocket() {
        if (state == SOCKET_STATE_DISCONNECTED) {
            return;
        }

        if (socketThread != null) {
            socketThread.close();
            socketThread = null;
        }
        state = SOCKET_STATE_DISCONNECTED;
        FileLogger.info("socketClient.state=disconnected");
    }

    private int currentNetworkType() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The method yields -1 when
        // no network is connected and otherwise NetworkInfo.getType.
        ConnectivityManager manager =
                (ConnectivityManager) ImManager.getInstance().getContext().getSystemService("connectivity");
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    @Override
    public void onConnected() {
        // Connection time and network type are recorded only on the transition out of connecting,
        // not on repeated onConnected calls.
        if (state == SOCKET_STATE_CONNECTING) {
            connectedAt = SystemClock.elapsedRealtime();
            networkType = currentNetworkType();
        }
        state = SOCKET_STATE_CONNECTED;
        FileLogger.info("socketClient.state=connected");

        // Login resumes before the listener hears of the connection.
        ImManager.getInstance().getLoginClient().goonLogin();
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected(@Nullable Throwable ex) {
        // A drop while still connecting counts as a failed attempt; its duration so far is
        // reported as a login stat before the normal teardown.
        if (state == SOCKET_STATE_CONNECTING) {
            connectedAt = SystemClock.elapsedRealtime();
            ImManager.getInstance().getImEngine().reportLoginStat(connectTime, getDuration(), address);
        } else if (state == SOCKET_STATE_DISCONNECTED) {
            // 请求缓存池清除
            ImManager.getInstance().getCoreClient().failAll();
            // When already disconnected, pending requests are failed and the method returns
            // without stats or a listener call.
            return;
        }

        if (socketThread != null) {
            socketThread.close();
            socketThread = null;
        }
        state = SOCKET_STATE_DISCONNECTED;
        FileLogger.info("socketClient.state=disconnected, set socketThread = null");

        ImManager.getInstance().stopHeartbeat();

        // The type recorded at connect is compared with the current one. A change reports error
        // kind 3; otherwise an exception reports kind 1, and a clean drop on the same network is
        // only logged. Elapsed time counts from connectStart.
        int current = networkType;
        networkType = currentNetworkType();
        if (networkType != current) {
            ImManager.getInstance().getImEngine().reportErrorStat(SystemClock.elapsedRealtime() - connectStart
                    , getAddress(),
                    3);
        } else if (ex != null) {
            ImManager.getInstance().getImEngine().reportErrorStat(SystemClock.elapsedRealtime() - connectStart,
                    getAddress(),
                    1);
        } else {
            FileLogger.info("onSocketDisconnect while same network type and no exception");
        }

        if (ex != null) {
            ImManager.getInstance().getImEngine().reportLoginTime();
        }

        if (listener != null) {
            listener.onDisconnected(ex);
        }
    }

    public ConnectionCallback getListener() {
        return listener;
    }

    public SocketClient setListener(ConnectionCallback listener) {
        this.listener = listener;
        return this;
    }

    public int getState() {
        return state;
    }

    /**
     * 构造消息包
     * @param request 数据内容
     */
    public static PackageEntity buildPackage(short seq, GeneratedMessageLite request, int serviceId,
                                             int command) {
        // The header carries command, module, sequence number, login uid and version 1; appId is
        // taken from ImManager.getRetryCount.
        BizHeaderEntity headerValue = new BizHeaderEntity();
        headerValue.setCommand((short) command);
        headerValue.setModule((short) serviceId);
        headerValue.setSeqNum(seq);
        int appId = ImManager.getInstance().getRetryCount();
        headerValue.setUid(ImManager.getInstance().getLoginUid());
        headerValue.setAppId(appId);
        headerValue.setVersion((short) 1);

        SystemEntity systemValue = new SystemEntity();
        // The header is 28 bytes, so a 100-byte body gives a package length of 128. With no body,
        // the length is 28 and no body bytes are set.
        int protoSize = request != null ? 28 + request.getSerializedSize() : 28;
        systemValue.setPackageLen(protoSize);
        systemValue.setHeaderLen((short) 28);

        PackageEntity packageValue = new PackageEntity();
        packageValue.setBizHeader(headerValue);
        packageValue.setSystemHeader(systemValue);

        if (request != null) {
            packageValue.setBody(request.toByteArray());
        }

        return packageValue;
    }

    public boolean sendPackage(@NonNull PackageEntity packageEntity) {
        // The buffer is sized to the declared package length, and the system header, business
        // header and body are written in that order.
        ByteBuf buf = new ByteBuf(packageEntity.getSystemHeader().getPackageLen());
        buf.writeBytes(packageEntity.getSystemHeader().encode().toBytes());
        buf.writeBytes(packageEntity.getBizHeader().encode().toBytes());
        buf.writeBytes(packageEntity.getBody());

        boolean flag;
        // Without a live thread nothing is sent and false is returned; the log tells a null thread
        // from a closed one.
        if (socketThread != null && !socketThread.isClosed()) {
            flag = socketThread.send(buf);
            FileLogger.info("sendResult# " + flag + " " + packageEntity.getBizHeader()
                    .toString());
        } else {
            flag = false;
            String threadState = socketThread == null? "null" : (socketThread.isClosed() ? "close" : "active");
            FileLogger.info("sendRequest return. socketThread=" + threadState + " " +
                    packageEntity.getBizHeader().toString());
        }
        return flag;
    }
}
