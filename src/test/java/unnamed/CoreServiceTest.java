package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.prirara.msg.boot.CoreService;
import com.prirara.msg.boot.login.status.LoginStatusNotifier;
import com.prirara.msg.boot.remote.CoreServiceProxy;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import localserver.ImServer;
import server.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The core service and the bridge: the main side's CoreServiceProxy binds the real CoreService
 * (in-process under Robolectric), logs in through it against the local IM server with the route
 * from the API server's /im_server, sends and polls packages, and the core reconnects after the
 * server drops the socket. The core is set up as the wms profile sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private ImServer im;
    private int port;
    private NioEventLoopGroup group;
    private ServiceController<CoreService> core;
    private Application app;
    private final List<Long> newPackages = new ArrayList<>();

    private final SocketCallback mainCallback = new SocketCallback.Stub() {
        @Override
        public void onNewPackage(long seqNum) {
            synchronized (newPackages) {
                newPackages.add(seqNum);
            }
        }

        @Override
        public void onSeqNum(boolean success, int seqNum) {
        }

        @Override
        public void onSocketState(int state) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        im = new ImServer(0);
        im.addAccount("tok-ann", 1001L, "Ann");
        im.addAccount("tok-ben", 1002L, "Ben");
        im.addAccount("tok-old", 1003L, "Old");
        im.setTokenExpired("tok-old", true);
        port = im.start();
        ApiServer api = LocalApiServer.get();
        api.setImAddress("127.0.0.1:" + port);
        // AppConfig2 reads the setting once per JVM and hands its hosts on this way; another test
        // may have loaded it first without im_host.
        RuntimeConfig.setBaseUrls(null, api.getOrigin());
        // A socket left open by an earlier test is closed; the channel and its socket thread each
        // report the end to the process-wide SocketClient a little later, before this test connects.
        ImManager.getInstance().getAuthClient().disconnect();
        Thread.sleep(1500);
        // A previous test's sticky login event must not reach this test's service.
        EventBus.getDefault().removeAllStickyEvents();

        // The core process (":wms"), as its profile starts it. Its requests carry negative
        // sequence numbers, which the core keeps; the others it queues for the main process.
        ShadowApplication.setProcessName(app.getPackageName() + ":wms");
        BootImManager.getInstance().init(app, 120, false, false);
        LoginManager.getInstance().resetLoginData();
        core = Robolectric.buildService(CoreService.class).create();
        IBinder binder = core.get().onBind(new Intent(app, CoreService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), binder);

        // The main process.
        CoreServiceProxy.instance().init(app);
        assertTrue(CoreServiceProxy.instance().bindService());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CoreServiceProxy.instance().isServiceConnected());
    }

    @After
    public void tearDown() throws Exception {
        if (group != null) {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
        // The kick-out test hands the engine to the main process; the core's teardown needs its own.
        ShadowApplication.setProcessName(app.getPackageName() + ":wms");
        BootImManager.getInstance().init(app, 120, false, false);
        // The engine's heartbeat receiver is process-wide: the next test's application must not
        // find this one's.
        ImManager.getInstance().stopHeartbeat();
        CoreServiceProxy.instance().logout();
        core.destroy();
        EventBus.getDefault().removeAllStickyEvents();
        im.stop();
        ShadowApplication.setProcessName(app.getPackageName());
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + " " + LoginManager.getInstance().getStatus() + " " + LoginManager.getInstance().getStatus().getMessage() + " " + SocketManager.getInstance().getServerState());
    }

    /** The status codes the core broadcast to the main process's NotifyReceiver. */
    private List<Integer> statuses() {
        List<Integer> codes = new ArrayList<>();
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            Bundle bundle = intent.getBundleExtra("EXTRA_KEY_LOGIN_STATUS");
            if (bundle != null) {
                bundle.setClassLoader(LoginStatusNotifier.LoginStatus.class.getClassLoader());
                LoginStatusNotifier.LoginStatus status = bundle.getParcelable("EXTRA_KEY_LOGIN_STATUS");
                codes.add(status.getStatus());
            }
        }
        return codes;
    }

    /**
     * Logs in through the proxy and waits for the core's verdict. Robolectric keeps one SocketClient
     * for the whole JVM, and a late end report from an earlier test's socket fails the pending
     * requests (status 0, not a verdict); such a login is made once more.
     */
    private void login(String token, long uid, LoginEvent verdict) throws Exception {
        for (int attempt = 0; attempt < 2; attempt++) {
            CoreServiceProxy.instance().login("phone", uid, token);
            await("login verdict", () -> LoginManager.getInstance().getStatus() == verdict
                    || LoginManager.getInstance().getStatus() == LoginEvent.LOGIN_EXTERNAL_FAILED);
            if (LoginManager.getInstance().getStatus() == verdict) {
                return;
            }
        }
        assertEquals(verdict, LoginManager.getInstance().getStatus());
    }

    @Test
    public void loginThroughTheProxyAndAnExpiredToken() throws Exception {
        login("tok-ann", 1001L, LoginEvent.LOGIN_SUCCESS);
        assertTrue(LoginManager.getInstance().isLoginSuccess());
        assertTrue(im.isOnline(1001L));
        await("success status", () -> statuses().contains(1));
        // Connecting (2001) and connected (2002) were reported on the way.
        assertTrue(statuses().contains(2002));

        CoreServiceProxy.instance().logout();
        await("logout", () -> !im.isOnline(1001L));

        login("tok-old", 1003L, LoginEvent.LOGIN_TOKEN_EXPIRED);
        await("expired status", () -> statuses().contains(7));
        assertTrue(!LoginManager.getInstance().hasValidLoginInfo());
    }

    @Test
    public void packagesSentAndPolledThroughTheProxy() throws Exception {
        CoreServiceProxy.instance().registerCallback(mainCallback);
        login("tok-ann", 1001L, LoginEvent.LOGIN_SUCCESS);
        assertTrue(LoginManager.getInstance().isLoginSuccess());
        synchronized (newPackages) {
            newPackages.clear();
        }

        // A friend request from the main side goes out through the core's socket.
        PackageEntity request = SocketClient.buildPackage((short) 5,
                RelationProtos.RelationRequestProto.newBuilder().setUserId(1002L).build(), 2, 11);
        CoreServiceProxy.instance().sendPackage(request);
        await("request at the server", () -> im.pendingRelations(1002L) == 1);
        // The server pushes one to this user.
        im.pushRelation(1002L, 1001L, 1, "hi", "");

        await("two new-package callbacks", () -> {
            synchronized (newPackages) {
                return newPackages.size() >= 2;
            }
        });
        List<PackageEntity> polled = new ArrayList<>();
        for (int i = 0; i < 50 && polled.size() < 2; i++) {
            List<PackageEntity> batch = CoreServiceProxy.instance().pollPackages(20);
            polled.addAll(batch);
            Thread.sleep(20);
        }
        assertEquals(2, polled.size());
        // The reply to the request keeps its sequence; the push comes with sequence 0.
        assertEquals(12, polled.get(0).getBizHeader().getCommand());
        assertEquals(5, polled.get(0).getBizHeader().getSeqNum());
        assertEquals(13, polled.get(1).getBizHeader().getCommand());
        assertEquals(0, polled.get(1).getBizHeader().getSeqNum());
        assertTrue(CoreServiceProxy.instance().pollPackages(20).isEmpty());
    }

    @Test
    public void reconnectsAndLogsInAgainAfterTheServerDropsTheSocket() throws Exception {
        login("tok-ann", 1001L, LoginEvent.LOGIN_SUCCESS);
        assertTrue(LoginManager.getInstance().isLoginSuccess());

        im.dropConnections();
        await("disconnect", () -> SocketManager.getInstance().getServerState() == ServerState.SERVER_DISCONNECTED);
        // ReconnectManager waits 1.5 s, then reconnects after 1 to 10 s (on the device's clock).
        for (int i = 0; i < 200 && !(LoginManager.getInstance().isLoginSuccess() && im.isOnline(1001L)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(LoginManager.getInstance().isLoginSuccess());
        assertTrue(im.isOnline(1001L));
    }

    /** Logs in on another device: a bare TLS connection that trusts the app's im.cer. */
    private void loginOnAnotherDevice(String token) throws Exception {
        group = new NioEventLoopGroup(1);
        Channel channel = ImServerTest.connect(group, port, new java.util.concurrent.LinkedBlockingQueue<>());
        byte[] body = PeerReference.LoginRequestProto.newBuilder().setToken(token)
                .setPlatform(PeerReference.Platform.ANDROID).build().toByteArray();
        channel.writeAndFlush(Unpooled.wrappedBuffer(FrameCodingTest.frame(1, 1, 0L, (short) 1, body)));
    }

    /** The main process's login states. */
    public static class States {
        final List<LoginState> seen = new ArrayList<>();

        @Subscribe
        public synchronized void onEvent(LoginState state) {
            seen.add(state);
        }

        synchronized boolean contains(LoginState state) {
            return seen.contains(state);
        }
    }

    @Test
    public void aSecondLoginKicksTheFirstOut() throws Exception {
        CoreServiceProxy.instance().registerCallback(mainCallback);
        login("tok-ann", 1001L, LoginEvent.LOGIN_SUCCESS);
        assertTrue(LoginManager.getInstance().isLoginSuccess());
        synchronized (newPackages) {
            newPackages.clear();
        }

        loginOnAnotherDevice("tok-ann");
        await("new-package callback", () -> {
            synchronized (newPackages) {
                return !newPackages.isEmpty();
            }
        });
        List<PackageEntity> polled = CoreServiceProxy.instance().pollPackages(20);
        assertEquals(1, polled.size());
        assertEquals(62, polled.get(0).getBizHeader().getCommand());

        // The main process (Robolectric runs one): its engine, as MasterManager sets it up, takes
        // the polled package the way CoreServiceProxy.pollAllPackagesIMEngine hands it on.
        ShadowApplication.setProcessName(app.getPackageName());
        States states = new States();
        EventBus.getDefault().register(states);
        MasterManager.getInstance().init(app, 120, false, false);
        try {
            ImManager.getInstance().getImEngine().onReceive(polled.get(0));
            await("kicked out", () -> states.contains(LoginState.KICKED_OUT));
            // KICKED_OUT_RESET tells the core through the proxy.
            await("core kicked out", () -> LoginManager.getInstance().isKickedOut());
            assertTrue(!LoginManager2.getInstance().hasValidLoginInfo());
        } finally {
            EventBus.getDefault().unregister(states);
            EventBus.getDefault().unregister(MasterManager.getInstance());
        }
    }
}
