package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiServer;

/**
 * The expression effect list as PixarEffectPresenter drives the model: the cached list, then the
 * local server's, merged and kept over a restart; an effect's package downloaded with progress,
 * unzipped and marked downloaded.
 */
@RunWith(RobolectricTestRunner.class)
// FileDownloader keeps its service connection in static state, which one Robolectric sandbox
// shares across test classes; native graphics gives this class a sandbox of its own.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PixarEffectListTest {

    private static final int AVATAR = 3;
    private static final long USER = 77L;

    /** The server, and the HTTP client started as the program's start does. */
    private static ApiServer startServer() throws Exception {
        ApiServer server = LocalApiServer.get();
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication(), "uue", true);
        return server;
    }

    /** Runs local loads on the calling thread. */
    private static class InlineModel extends PixarEffectModelImpl {
        InlineModel(long userId) {
            super(RuntimeEnvironment.getApplication(), userId);
        }

        @Override
        protected void postTask(ThreadPoolTaskExecutor.PriorityTask task) {
            task.doWork();
        }
    }

    @After
    public void tearDown() {
        PixarEffectCache.getInstance().close();
    }

    /** The presenter's remote load: token and Unity version, the avatar as category. */
    private static Object loadRemote(PixarEffectModel model, String token) throws Exception {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        model.loadRemote(token, "20", AVATAR, new PixarEffectModel.LoadCallback<Expression>() {
            @Override
            public void onSuccess(List<Expression> data) {
                result.add(new ArrayList<>(data));
            }

            @Override
            public void onError(String error) {
                result.add(String.valueOf(error));
            }
        });
        Object got = result.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", got);
        return got;
    }

    @SuppressWarnings("unchecked")
    private static List<Expression> loadLocal(PixarEffectModel model) {
        final List<Expression> loaded = new ArrayList<>();
        model.loadLocal(AVATAR, new PixarEffectModel.EmptyLoadCallback<Expression>() {
            @Override
            public void onSuccess(List<Expression> data) {
                loaded.addAll(data);
            }
        });
        return loaded;
    }

    private static Expression byId(List<Expression> list, long id) {
        for (Expression e : list) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void theServerListMergesWithTheCacheAndSurvivesARestart() throws Exception {
        ApiServer server = startServer();
        PixarEffectModel model = new InlineModel(USER);
        // An earlier session cached "wink" as downloaded and an effect the server no longer has.
        List<Expression> earlier = ExpressionParser.parseExpressions(new JSONArray("["
                + "{\"expression_id\":201,\"name\":\"wink\",\"tips\":\"\",\"android_package_url\":\"old\",\"ios_package_url\":\"\",\"cover\":\"\",\"face_exps\":\"\"},"
                + "{\"expression_id\":299,\"name\":\"gone\",\"tips\":\"\",\"android_package_url\":\"old\",\"ios_package_url\":\"\",\"cover\":\"\",\"face_exps\":\"\"}]"), AVATAR);
        PixarEffectCache.getInstance().saveEffects(earlier);
        assertEquals(2, loadLocal(model).size());
        model.markDownloaded(201L, Expression.STATE_DOWNLOADED);

        @SuppressWarnings("unchecked")
        List<Expression> merged = (List<Expression>) loadRemote(model, "token-pixar");
        assertEquals(String.valueOf(AVATAR), server.lastParams.get("/v1/resource/expression_lists.json").get("ar_id"));
        assertEquals(2, merged.size());
        assertTrue(byId(merged, 201).isDownloaded());
        assertFalse(byId(merged, 202).isDownloaded());
        assertEquals(server.getOrigin() + "/files/packages/expression_201.zip", byId(merged, 201).getPackageUrl());

        // Restart: the server's list comes back from the database, states and ranges included.
        PixarEffectCache.getInstance().close();
        List<Expression> restored = loadLocal(new InlineModel(USER));
        assertEquals(2, restored.size());
        assertEquals(null, byId(restored, 299));
        Expression wink = byId(restored, 201);
        assertTrue(wink.isDownloaded());
        assertEquals(server.getOrigin() + "/files/covers/expression_201.png", wink.getCoverUrl());
        assertEquals(2, wink.getTriggerRanges().get(0).getIndex());
    }

    @Test
    public void aServerErrorPassesItsMessageAndKeepsTheCache() throws Exception {
        startServer();
        PixarEffectModel model = new InlineModel(USER + 1);
        PixarEffectCache.getInstance().saveEffects(ExpressionParser.parseExpressions(new JSONArray(
                "[{\"expression_id\":201,\"name\":\"wink\",\"tips\":\"\",\"android_package_url\":\"u\",\"ios_package_url\":\"\",\"cover\":\"\",\"face_exps\":\"\"}]"), AVATAR));

        assertEquals("Access-Token required", loadRemote(model, ""));
        assertEquals(1, loadLocal(model).size());
    }

    @Test
    public void aDownloadShowsProgressAndEndsDownloaded() throws Exception {
        ApiServer server = startServer();
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService instance = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), instance.onBind(null));
        HttpCallbackManager.getInstance().init(app);

        final PixarEffectModel model = new InlineModel(USER + 2);
        @SuppressWarnings("unchecked")
        List<Expression> effects = (List<Expression>) loadRemote(model, "token-download");
        final Expression wink = byId(effects, 201);
        final long id = wink.getId();
        ShadowStatFs.registerStats(new File(wink.getAnimationPath()).getParentFile(), 100_000, 50_000, 50_000);
        final List<Integer> progress = new ArrayList<>();
        final AtomicBoolean done = new AtomicBoolean();

        // PixarEffectPresenter.onEffectClicked's steps.
        model.updateProgress(id, 0);
        HttpCallbackManager.getInstance().download(wink.getPackageUrl(), wink.getAnimationPath() + ".zip",
                new DownloadCallbackAdapter() {
                    @Override
                    public void onStart(DownloadInfo info) {
                    }

                    @Override
                    public void onProgress(DownloadInfo info, long totalSize, long downloadedSize) {
                        int percent = (int) ((100 * downloadedSize) / totalSize);
                        model.updateProgress(id, percent);
                        progress.add(wink.getProgress());
                    }

                    @Override
                    public void onPause(DownloadInfo info) {
                        TextureDataUtil.unzipAndDelete(info);
                        model.markDownloaded(id, 1);
                        done.set(true);
                    }

                    @Override
                    public void onError(DownloadInfo info, Throwable throwable) {
                        throw new AssertionError(throwable);
                    }
                });
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.get());
        assertFalse(progress.isEmpty());
        assertTrue(wink.isDownloaded());
        assertFalse(byId(effects, 202).isDownloaded());
        // Unzipped beside the (deleted) zip, into the directory the animation is played from.
        assertTrue(new File(wink.getAnimationPath(), "config.json").isFile());
        assertEquals(200_000, new File(wink.getAnimationPath(), "animation.bytes").length());
        assertFalse(new File(wink.getAnimationPath() + ".zip").exists());
        assertTrue(new File(server.getFilesDir(), "packages/expression_201.zip").isFile());

        PixarEffectCache.getInstance().close();
        assertTrue(byId(loadLocal(new InlineModel(USER + 2)), 201).isDownloaded());
    }
}
