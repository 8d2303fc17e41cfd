package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import server.ApiServer;

/**
 * The avatar sync against the local server: the materials catalogue as HomepagePresenter loads it
 * through TextureDataManager, and the user's avatar as UnityResourceLoadTask loads it through
 * AvatarDelegate.
 */
@RunWith(RobolectricTestRunner.class)
// FileDownloader keeps its service connection in static state, which one Robolectric sandbox
// shares across test classes; naming FileDownloader's package for instrumentation gives this class
// a sandbox of its own.
@Config(instrumentedPackages = "com.liulishuo.filedownloader")
public class AvatarSyncTest {

    private static final int TYPE = 1;

    private ApiServer server;
    private FileDownloadService downloads;

    @After
    public void tearDown() {
        if (server != null) {
            server.catalogueEdits.clear();
        }
        TextureDbHelper.getInstance().closeDatabase();
        if (downloads != null) {
            // The download service's threads and connections end with the test.
            FileDownloader.getImpl().unBindService();
            downloads.onDestroy();
        }
    }

    /** Lets the main looper run, its clock going on, until the answer comes. */
    private static <T> T await(AtomicReference<T> result) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    /** The catalogue as the home screen loads it: the categories, then their stickers. */
    private static List<TextureCategoryEntity> syncCatalogue(TextureDataManager manager,
            final List<StickerTextureEntity> removed) throws Exception {
        final AtomicReference<Object> categories = new AtomicReference<>();
        manager.loadCategoryTextures("token-42", "1", TYPE, new TextureRepository.TextureCallback<TextureCategoryEntity>() {
            @Override
            public void onSuccess(List<TextureCategoryEntity> items) {
                categories.set(items);
            }

            @Override
            public void onError(String error) {
                categories.set("error " + error);
            }
        });
        @SuppressWarnings("unchecked")
        List<TextureCategoryEntity> list = (List<TextureCategoryEntity>) await(categories);
        List<Integer> ids = new ArrayList<>();
        for (TextureCategoryEntity category : list) {
            ids.add(category.getCount());
        }
        final AtomicReference<Object> synced = new AtomicReference<>();
        manager.loadUAvatarCategories("token-42", "1", TYPE, ids, list,
                new TextureRepository.TextureCallback<TextureCategoryEntity>() {
                    @Override
                    public void onSuccess(List<TextureCategoryEntity> items) {
                        synced.set(new ArrayList<>(items));
                    }

                    @Override
                    public void onError(String error) {
                        synced.set("error " + error);
                    }
                }, removed::addAll);
        @SuppressWarnings("unchecked")
        List<TextureCategoryEntity> result = (List<TextureCategoryEntity>) await(synced);
        return result;
    }

    private static StickerTextureEntity sticker(int id) {
        for (StickerTextureEntity sticker : TextureDbHelper.getInstance().queryStickers(3, TYPE)) {
            if (sticker.getTextureId() == id) {
                return sticker;
            }
        }
        return null;
    }

    @Test
    public void syncFillsUserDatabaseAndUnzipsAvatarPackages() throws Exception {
        server = LocalApiServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.getInstance().init(app, "uue", true);
        downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloads.onBind(null));
        HttpCallbackManager.getInstance().init(app);

        List<TextureCategoryEntity> categories = syncCatalogue(new TextureDataManager(app, 42), new ArrayList<>());
        assertEquals(2, categories.size());
        assertTrue(app.getDatabasePath("uavatar_42.db").exists());
        assertEquals(2, TextureDbHelper.getInstance().queryStickers(3, TYPE).size());
        assertEquals(1, TextureDbHelper.getInstance().queryStickers(7, TYPE).size());

        // The user's avatar config names the user-data zip, a sticker, a feature and a background.
        String origin = server.getOrigin();
        String config = "{\"id\":1,\"gender\":\"f\",\"sdk_version\":1,"
                + "\"useravatar_url\":\"" + origin + "/files/packages/user_42.zip\","
                + "\"background\":{\"background_id\":2,\"android_package_url\":\"" + origin
                + "/files/packages/background_2.zip\",\"local_url\":\"Background/background_2\"},"
                + "\"stickers\":[{\"sticker_id\":301,\"name\":\"Short\",\"android_package_url\":\"" + origin
                + "/files/packages/hair_301.zip\",\"type\":\"Hair\",\"local_url\":\"Hair/hair_301\"}],"
                + "\"facials\":[{\"feature_id\":11,\"feature_index\":2,\"name\":\"Brow\",\"android_package_url\":\""
                + origin + "/files/packages/eyebrow_11.zip\",\"type\":\"Eyebrow\",\"local_url\":\"Eyebrow/eyebrow_11\"}]}";
        Files.write(new File(server.getFilesDir(), "avatar_42.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        String url = origin + "/files/avatar_42.json";
        ShadowStatFs.registerStats(new File(AvatarPathUtils.getResourceDir()), 100_000, 50_000, 50_000);
        ShadowStatFs.registerStats(new File(AvatarPathUtils.getJsonDir()), 100_000, 50_000, 50_000);
        ShadowStatFs.registerStats(new File(AvatarPathUtils.getServerCompressedPath()), 100_000, 50_000, 50_000);

        // UnityResourceLoadTask's steps for a user with an avatar URL.
        AvatarService loader = new AvatarDelegate();
        String dir = loader.getAvatarPath(42, url);
        assertTrue(loader.isAvatarCached(42, url));
        final AtomicReference<Object> outcome = new AtomicReference<>();
        loader.syncAvatar(app, 42, "key", url, dir, null, new AvatarService.AvatarCallback() {
            @Override
            public void onSuccess(boolean newAvatar) {
                outcome.set(newAvatar);
            }

            @Override
            public void onLoadFailed() {
                outcome.set("load failed");
            }

            @Override
            public void onRetryCreate() {
                outcome.set("retry create");
            }

            @Override
            public void onNoUavatar() {
                outcome.set("no avatar");
            }
        });
        assertEquals(Boolean.TRUE, await(outcome));
        // The config is kept for the next start, and each package is unzipped where it is read.
        assertEquals(2, loader.getAvatarEntity(42, url).getBackground().getBackgroundId());
        assertTrue(new File(AvatarPathUtils.getPackageDir(42, origin + "/files/packages/user_42.zip"), "config.json").isFile());
        assertTrue(new File(AvatarPathUtils.getResourceDir("Hair/hair_301"), "config.json").isFile());
        assertTrue(new File(AvatarPathUtils.getResourceDir("Eyebrow/eyebrow_11"), "config.json").isFile());
        assertTrue(new File(AvatarPathUtils.getResourceDir("Background/background_2"), "config.json").isFile());
        assertFalse(new File(AvatarPathUtils.getResourceDir("Hair/hair_301") + ".zip").exists());
    }

    @Test
    public void changedCategoryDropsStaleStickerFiles() throws Exception {
        server = LocalApiServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.getInstance().init(app, "uue", true);
        TextureDataManager manager = new TextureDataManager(app, 43);
        syncCatalogue(manager, new ArrayList<>());
        // Both hair stickers' packages are on disk, as their downloads left them.
        File short301 = new File(sticker(301).getFilePath());
        File long302 = new File(sticker(302).getFilePath());
        assertTrue(new File(short301, "config.json").mkdirs());
        assertTrue(new File(long302, "config.json").mkdirs());

        // The server gives sticker 301 a new package.
        server.catalogueEdits.put("hair_301.zip", "hair_301_v2.zip");
        List<StickerTextureEntity> removed = new ArrayList<>();
        syncCatalogue(manager, removed);

        assertEquals(1, removed.size());
        assertEquals(301, removed.get(0).getTextureId());
        assertFalse(short301.exists());
        assertTrue(long302.exists());
        assertTrue(sticker(301).getDownloadUrl().endsWith("/files/packages/hair_301_v2.zip"));
        assertEquals(2, TextureDbHelper.getInstance().queryStickers(3, TYPE).size());
    }
}
