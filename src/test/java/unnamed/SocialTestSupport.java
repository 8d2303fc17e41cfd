package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import io.netty.buffer.Unpooled;
import io.netty.channel.nio.NioEventLoopGroup;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Accounts on the local API server and waiting for answers, for the social tests. */
final class SocialTestSupport {

    static ApiServer server() throws Exception {
        ApiServer server = LocalApiServer.get();
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication(), "uue", false);
        return server;
    }

    /** Registers the account of token with this screen name, as the register screen does; its uid. */
    static long register(ApiServer server, String token, String screenName) throws Exception {
        return post(server, token, "/v1/account/create.json",
                "screen_name=" + URLEncoder.encode(screenName, "UTF-8") + "&gender=1&birthday=0")
                .getJSONObject("data").getLong("uid");
    }

    /** POSTs a form to the API server as the account of token; the reply. */
    static JSONObject post(ApiServer server, String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getOrigin() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * The IM core's socket (the core's process is not run here), logged in to the local IM server
     * that the API server names as the account of token: the packages it receives after the
     * login's reply.
     */
    static BlockingQueue<PackageEntity> imLogin(ApiServer server, String token, NioEventLoopGroup group) throws Exception {
        try (Scanner in = new Scanner(new URL(server.getOrigin() + "/im_server").openStream(), "UTF-8")) {
            String address = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data")
                    .getJSONArray("im_server").getString(0);
            BlockingQueue<PackageEntity> received = new LinkedBlockingQueue<>();
            ImServerTest.connect(group, Integer.parseInt(address.split(":")[1]), received).writeAndFlush(Unpooled.wrappedBuffer(
                    FrameCodingTest.frame(1, 1, 0L, (short) 1, PeerReference.LoginRequestProto.newBuilder().setToken(token)
                            .setPlatform(PeerReference.Platform.ANDROID).build().toByteArray())));
            assertNotNull("no login reply", received.poll(5, TimeUnit.SECONDS));
            return received;
        }
    }

    /** Waits for a value, letting the main looper run meanwhile. */
    static <T> T await(AtomicReference<T> result) throws Exception {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private SocialTestSupport() {
    }
}
