package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Core process: owns the IM socket's lifecycle. Connects through the engine's SocketClient, keeps
 * the server state and posts it as a ServerState event, starts the login verify once connected
 * and hands a disconnect to the login and reconnect managers.
 */
public class SocketManager {
    private static volatile SocketManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ServerState serverState = ServerState.NONE;
    private boolean started;
    private String ip;
    private String port;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    /** Cancels a pending reconnect and closes the socket. */
    public void stop() {
        started = false;
        handler.removeCallbacks(reconnectTask);
        closeSocket();
        setServerState(ServerState.NONE);
    }

    public void connect(String ip, String port) {
        this.ip = ip;
        this.port = port;
        handler.removeCallbacks(reconnectTask);
        setServerState(ServerState.CONNECTING_SERVER);
        SocketClient client = ImManager.getInstance().getAuthClient();
        // SocketClient.connect replaces its listener, so the one set at init is passed on.
        client.connect(ip, port, System.currentTimeMillis(), client.getListener());
    }

    public void closeSocket() {
        if (ImManager.getInstance().getAuthClient().disconnect()) {
            setServerState(ServerState.SERVER_DISCONNECTED);
        }
    }

    public boolean isSocketConnected() {
        return ImManager.getInstance().getAuthClient().getState() == 1;
    }

    public ServerState getServerState() {
        return serverState;
    }

    /** Connects again after delayMs, to the current entry of the server list or the last address. */
    public void reconnectAfter(long delayMs) {
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delayMs);
    }

    private void reconnect() {
        if (!started || isSocketConnected()) {
            return;
        }
        MsgServerList.MsgServerEntity current = MsgServerList.getInstance().getCurrent();
        String host = ip;
        String hostPort = port;
        if (MsgServerList.MsgServerEntity.isValid(current)) {
            host = current.getIp();
            hostPort = current.getPort();
        }
        if (host == null) {
            LoginManager.getInstance().reLogin();
            return;
        }
        setServerState(ServerState.RECONNECTING_SERVER);
        connect(host, hostPort);
    }

    public void onConnected() {
        setServerState(ServerState.CONNECT_SERVER_SUCCESS);
        LoginManager.getInstance().requestVerify();
    }

    public void onDisconnected() {
        setServerState(ServerState.SERVER_DISCONNECTED);
        LoginManager.getInstance().onServerDisconnected();
        ReconnectManager.getInstance().retryIfDisconnected();
    }

    private void setServerState(ServerState state) {
        serverState = state;
        EventBus.getDefault().post(state);
    }
}
