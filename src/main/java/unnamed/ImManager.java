/*
 * Process-wide singleton that lazily creates and caches the client modules by numeric id and
 * forwards configuration to them and to the installed ImEngine. getClient maps each id from 0 to 8
 * to one module class, calls init once and stores the result, so each id resolves to a single
 * shared object; the named getters are fixed ids over it. Anything needing a context, interceptor
 * or dispatcher goes through getImEngine, which throws until setImEngine has been called.
 */
package unnamed;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.SparseArray;

public class ImManager {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final ImManager INSTANCE = new ImManager();

    private ImEngine imEngine;

    /**
     * Cache keyed by client id, accessed under the getClient monitor.
     */
    private SparseArray<ImClient2> clients = new SparseArray<>();

    private ImManager() {
    }

    public static ImManager getInstance() {
        return INSTANCE;
    }


    /**
     * Returns null outside 0 to 8. Being synchronized, concurrent first calls create one instance
     * per id, and init runs before it is cached. The cast is unchecked, so asking for the wrong
     * type fails with ClassCastException at the caller's assignment.
     */
    public synchronized <Client extends ImClient2> Client getClient(int id) {
        if (id < 0 || id > 8) {
            // 未知的Id
            return null;
        }

        ImClient2 c = clients.get(id);
        if (c == null) {
            switch (id) {
                case 0:
                    c = new RequestManager();
                    break;
                case 1:
                    c = new DuplicateFilter();
                    break;
                case 2:
                    c = new MessageDispatcher();
                    break;
                case 3:
                    c = new ChannelMessageHandler();
                    break;
                case 4:
                    c = new SocketClient();
                    break;
                case 5:
                    c = new IpRequestHandler();
                    break;
                case 6:
                    c = new HeartbeatClient();
                    break;
                case 7:
                    c = new LoginClient();
                    break;
                case 8:
                    c = new ImCallbackDispatcher();
                    break;
                default:
                    break;
            }
            if (c != null) {
                c.init();
                clients.put(id, c);
            }
        }

        return (Client) c;
    }

    public RequestManager getCoreClient() {
        return getClient(0);
    }

    public DuplicateFilter getMessageClient() {
        return getClient(1);
    }

    public SocketClient getAuthClient() {
        return getClient(4);
    }

    public LoginClient getLoginClient() {
        return getClient(7);
    }

    public ChannelMessageHandler getSyncClient() {
        return getClient(3);
    }

    public MessageDispatcher getUploadClient() {
        return getClient(2);
    }

    public HeartbeatClient getHeartbeatClient() {
        return getClient(6);
    }

    public ImCallbackDispatcher getRpcClient() {
        return getClient(8);
    }

    public <E> ImManager setSendInterceptor(PendingStore<E> sendInterceptor) {
        getImEngine().setSendInterceptor(sendInterceptor);
        return this;
    }

    public <E> PackageHandler<E> getReceiveDispatcher() {
        return getImEngine().getReceiveDispatcher();
    }

    public <E> PendingStore<E> getSendInterceptor() {
        return getImEngine().getSendInterceptor();
    }

    /**
     * setPushListener goes to the id 2 module and setPushListener2 below to the id 3 module.
     */
    public ImManager setPushListener(PushListener pushListener) {
        getUploadClient().setListener(pushListener);
        return this;
    }

    public ImManager setPushListener2(PushListener2 pushListener2) {
        getSyncClient().setListener(pushListener2);
        return this;
    }

    /**
     * The listener is stored as LoginClient's loginAck.
     */
    public ImManager setGroupListener(GroupListener groupListener) {
        getLoginClient().setLoginAck(groupListener);
        return this;
    }

    public ImManager setContactListener(ContactListener contactListener) {
        getLoginClient().setContactListener(contactListener);
        return this;
    }

    public void startHeartbeat() {
        getHeartbeatClient().startHeartbeat();
    }

    public void stopHeartbeat() {
        getHeartbeatClient().stopHeartbeat();
    }

    public Matcher getExtendDispatcher() {
        return getImEngine().getExtendDispatcher();
    }

    public ImManager setConnectionCallback(ConnectionCallback connectionCallback) {
        getAuthClient().setListener(connectionCallback);
        return this;
    }

    public ConnectionCallback getConnectionCallback() {
        return getAuthClient().getListener();
    }

    /**
     * Throws AndroidRuntimeException until setImEngine runs; getContext, the dispatcher getters
     * and isDebug all depend on it.
     */
    public ImEngine getImEngine() {
        if (imEngine == null) {
            throw new AndroidRuntimeException("IMEngine is null.");
        }
        return imEngine;
    }

    public ImManager setImEngine(ImEngine imEngine) {
        this.imEngine = imEngine;
        return this;
    }

    public int getRetryCount() {
        return getImEngine().getRetryCount();
    }

    /**
     * Returns LoginClient's loginTimestamp field, which holds the user id stored at login.
     */
    public long getLoginUid() {
        return getLoginClient().getLoginTimestamp();
    }

    public String getLoginToken() {
        return getLoginClient().getToken();
    }

    public ImManager setLoginInfo(long uid, String token) {
        getLoginClient().setLoginTimestamp(uid);
        getLoginClient().setToken(token);
        return this;
    }

    /**
     * Only toggles FileLogger's debug flag; the ping foreground flag is set separately through
     * HeartbeatClient.setAppIsForeground.
     */
    public ImManager setAppForeground(boolean foreground) {
        if (foreground) {
            FileLogger.setDebug(true);
        } else {
            FileLogger.setDebug(false);
        }
        return this;
    }

    public boolean isDebug() {
        return getImEngine().isDebug();
    }

    public Context getContext() {
        return getImEngine().getContext();
    }

    /**
     * Sets Request's static default, so it is shared by every client in the process.
     */
    public ImManager setNetworkTimeout(long timeout) {
        Request.setDefaultTimeout(timeout);
        return this;
    }

    public ImManager setRequestInterceptor(ResponseCallback2<LoginRequest, LoginResponse> requestInterceptor) {
        getLoginClient().setRequestInterceptor(requestInterceptor);
        return this;
    }

    public ResponseCallback2<LoginRequest, LoginResponse> getRequestInterceptor() {
        return getLoginClient().getRequestInterceptor();
    }
}
