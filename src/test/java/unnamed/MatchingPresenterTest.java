package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.uue.app.randomcall.data.entity.MatchUserEntity;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import localserver.ImServer;
import server.ApiServer;

/**
 * Random matching driven as the matching tab drives it: the presenter joins the pool over HTTP,
 * the local IM server pairs the user with another waiting one, and the match found (operation 1,
 * session type 3) reaches the presenter through CallApi and the bus and is shown with the
 * peer's theme and call time limit.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchingPresenterTest {

    /** The matching fragment's side: records the match shown. */
    static class FakeView implements MatchContract.MatchView {
        volatile RtvOperationEntity shown;

        @Override public void setPresenter(MatchContract.MatchPresenter presenter) { }
        @Override public void dismissDialog2() { }
        @Override public void release() { }
        @Override public void showRtvOperation(RtvOperationEntity rtvEntity) { shown = rtvEntity; }
        @Override public void showSearching() { }
        @Override public void showMatchedUser(long uid, String url) { }
        @Override public void showUsers(List<LikeTag> users, String sessionId) { }
        @Override public void showError(String message) { }
        @Override public void showTimeLimitNotOpen() { }
        @Override public void cancelMatch() { }
        @Override public void start() { }
        @Override public void stop() { }
        @Override public boolean isVisibleToUser() { return false; }
        @Override public boolean isActive() { return false; }
    }

    /** A logged-in IM connection; the pushes it receives. */
    private static BlockingQueue<PackageEntity> login(NioEventLoopGroup group, int port, String token) throws Exception {
        BlockingQueue<PackageEntity> received = new LinkedBlockingQueue<>();
        Channel channel = ImServerTest.connect(group, port, received);
        channel.writeAndFlush(Unpooled.wrappedBuffer(FrameCodingTest.frame(1, 1, 0L, (short) 1,
                PeerReference.LoginRequestProto.newBuilder().setToken(token)
                        .setPlatform(PeerReference.Platform.ANDROID).build().toByteArray())));
        assertEquals(2, received.poll(5, TimeUnit.SECONDS).getBizHeader().getCommand());
        return received;
    }

    @Test
    public void twoWaitingUsersAreMatchedAndTheMatchIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ForegroundTracker.init(app);
        ApiServer api = SocialTestSupport.server();
        long ann = SocialTestSupport.register(api, "match-ann", "Ann");
        long cat = SocialTestSupport.register(api, "match-cat", "Cat");
        ImServer im = new ImServer(0);
        im.addAccount("match-ann", ann, "Ann");
        im.addAccount("match-cat", cat, "Cat");
        int port = im.start();
        im.serveMatching(api);
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        MatchingPresenter presenter = null;
        try {
            BlockingQueue<PackageEntity> annPushes = login(group, port, "match-ann");
            login(group, port, "match-cat");
            LoginManager2.getInstance().init(app);
            UserManager.getInstance().setAccessToken("match-cat");
            // Cat picked a theme and waits in the pool.
            java.util.concurrent.atomic.AtomicReference<String> selected = new java.util.concurrent.atomic.AtomicReference<>();
            new ThemeDataManager().selectThemes("match-cat", "3", new ResultCallback<String>() {
                @Override public void onSuccess(String s) { selected.set("ok"); }
                @Override public void onError(String errorMsg) { selected.set("error " + errorMsg); }
            });
            assertEquals("ok", SocialTestSupport.await(selected));
            TimeLimitHelper.fetchTimeLimit("match-cat");
            for (int i = 0; i < 500 && TimeLimitHelper.getTimeLimitInfo() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            FakeView catView = new FakeView();
            presenter = new MatchingPresenter(catView, new ThemeDataManager());
            presenter.start();
            for (int i = 0; i < 500 && !im.isMatching(cat); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("Cat did not join the pool", im.isMatching(cat));

            // Ann joins too: the server pairs them. Ann's match push is handed to CallApi as the
            // IM client hands on pushes.
            UserManager.getInstance().setAccessToken("match-ann");
            FakeView annView = new FakeView();
            MatchingPresenter annPresenter = new MatchingPresenter(annView, new ThemeDataManager());
            try {
                annPresenter.start();
                PackageEntity push = annPushes.poll(10, TimeUnit.SECONDS);
                assertNotNull("no match pushed", push);
                assertEquals(83, push.getBizHeader().getCommand());
                CallApi.getInstance().dispatchOperation(Message2.fromProto(ImRtvProto.RtvMessage.parseFrom(push.getBody())));
                // Shown no sooner than 3 s after the start.
                for (int i = 0; i < 600 && annView.shown == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                    Thread.sleep(10);
                }
            } finally {
                annPresenter.onMatchRequested();
            }
            assertNotNull("the match was not shown", annView.shown);
            assertEquals(1, annView.shown.getOperation());
            MatchUserEntity peer = MatchUserEntity.fromOperation(annView.shown);
            assertEquals("Games", peer.getThemeName());
            assertTrue(peer.getCallTimeout() > 0);
        } finally {
            if (presenter != null) {
                presenter.onMatchRequested();
            }
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            im.stop();
        }
    }

    @Test
    public void aMatchCardThatWentAwayStopsTheCountdownThatWouldEndTheNextMatch() throws Exception {
        // The card's 25 s countdown ends with IntCodeEvent 1, which ends whatever match is on by
        // then; once the card's onDestroy has stopped it, it ticks no more.
        List<Float> progress = new java.util.concurrent.CopyOnWriteArrayList<>();
        MatchResultPresenter card = new MatchResultPresenter(new MatchResultContract.MatchResultView() {
            @Override public void setPresenter(MatchResultContract.MatchResultPresenter presenter) { }
            @Override public void hideDialog() { }
            @Override public void showMatchUser(MatchUserEntity entity) { }
            @Override public void startIntent(android.content.Intent intent) { }
            @Override public void setChatButtonVisible(boolean visible) { }
            @Override public void showMatchingTip() { }
            @Override public void setProgress(float value) { progress.add(value); }
        }, RuntimeEnvironment.getApplication());
        card.start();
        Thread.sleep(200);
        card.stop();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int ticks = progress.size();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the countdown did not run", ticks > 0);
        assertEquals(ticks, progress.size());
    }
}
