package unnamed;

import android.content.Context;
import android.provider.Settings;

import localserver.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The IM engine against the local IM server, wired as the core process wires it (an engine with
 * the PackageRouter, the socket's connection callback, the login reply interceptor): login by
 * token with its status, the heartbeat's server time, a request left unanswered, a dropped
 * connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ImEngineTest {

    private ImServer server;
    private int port;
    private final BlockingQueue<String> socketEvents = new ArrayBlockingQueue<>(16);
    private final BlockingQueue<Response> responses = new ArrayBlockingQueue<>(16);

    private final ResponseCallback2 collect = new ResponseCallback2() {
        @Override
        public void onResult(boolean success, Object request, Object response) {
            responses.add((Response) response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ImServer(0);
        server.addAccount("tok-ann", 1001L, "Ann");
        server.addAccount("tok-old", 1003L, "Old");
        server.setTokenExpired("tok-old", true);
        port = server.start();

        Context context = RuntimeEnvironment.getApplication();
        // The device's id goes into the login request; Robolectric's device has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ImManager.getInstance()
                .setImEngine(new ImEngine(context, null) {
                    @Override
                    public void init(Context context) {
                    }
                }.setReceiveDispatcher(new PackageRouter()))
                .setConnectionCallback(new ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        socketEvents.add("connected");
                    }

                    @Override
                    public void onDisconnected(Throwable cause) {
                        socketEvents.add("disconnected");
                    }
                })
                .setRequestInterceptor(collect);
    }

    @After
    public void tearDown() {
        // The engine's clients are process-wide: the next test's application must not find this
        // one's socket or heartbeat receiver.
        ImManager.getInstance().getAuthClient().disconnect();
        ImManager.getInstance().stopHeartbeat();
        server.stop();
    }

    private void connect() throws InterruptedException {
        SocketClient client = ImManager.getInstance().getAuthClient();
        client.connect("127.0.0.1", String.valueOf(port), System.currentTimeMillis(), client.getListener());
        assertEquals("connected", socketEvents.poll(10, TimeUnit.SECONDS));
    }

    private Response next() throws InterruptedException {
        Response response = responses.poll(10, TimeUnit.SECONDS);
        assertNotNull("no response", response);
        return response;
    }

    @Test
    public void loginAndHeartbeat() throws Exception {
        connect();
        new LoginRequest(1001L, "tok-ann", false).enqueue(collect);
        LoginResponse login = (LoginResponse) next();
        assertEquals(0, login.errorCode);
        assertEquals(0, login.status);

        long before = System.currentTimeMillis();
        new AuthRequest(before, true).enqueue(collect);
        AuthResponse pong = (AuthResponse) next();
        assertEquals(0, pong.errorCode);
        assertTrue(pong.serverTime >= before);
    }

    @Test
    public void expiredTokenGetsStatusOne() throws Exception {
        connect();
        new LoginRequest(1003L, "tok-old", false).enqueue(collect);
        LoginResponse login = (LoginResponse) next();
        assertEquals(0, login.errorCode);
        assertEquals(1, login.status);
    }

    @Test
    public void requestWithoutSendResultTimesOutWithCodeNine() throws Exception {
        connect();
        new LoginRequest(1001L, "tok-ann", false).enqueue(collect);
        assertEquals(0, ((LoginResponse) next()).status);

        // A send interceptor takes relation packages away (as the main process hands its packages
        // to the core), and no send result ever comes back for them.
        ImManager.getInstance().setSendInterceptor(new PendingStore<PackageEntity>() {
            @Override
            public boolean onReceive(PackageEntity entity) {
                return false;
            }

            @Override
            public boolean onSend(PackageEntity entity) {
                return entity.getBizHeader().getModule() == 2;
            }

            @Override
            public List<PackageEntity> pollReceived(int limit) {
                return Collections.emptyList();
            }
        });
        SessionMessagesRequest request = new SessionMessagesRequest(1002L, 0L, 0, 50);
        request.setTimeout(500L);
        request.enqueue(collect);
        // The timeout check runs every 2.5 s on the engine's worker looper, on the device's clock.
        Response response = null;
        for (int i = 0; i < 10 && response == null; i++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            response = responses.poll(500, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no response", response);
        assertEquals(9, response.errorCode);
        assertTrue(response.request == request);
    }

    @Test
    public void droppedConnectionIsReportedAndLoginWorksAgain() throws Exception {
        connect();
        new LoginRequest(1001L, "tok-ann", false).enqueue(collect);
        assertEquals(0, ((LoginResponse) next()).status);
        assertTrue(server.isOnline(1001L));

        server.dropConnections();
        assertEquals("disconnected", socketEvents.poll(10, TimeUnit.SECONDS));
        assertFalse(ImManager.getInstance().getAuthClient().getState() == 1);
        // The channel's end and the socket thread's end may both report it.
        Thread.sleep(500);
        socketEvents.clear();

        connect();
        new LoginRequest(1001L, "tok-ann", false).enqueue(collect);
        assertEquals(0, ((LoginResponse) next()).status);
    }
}
